/*
 * Builds the Dagger graph once per process and keeps it where the two injected activities can
 * reach it. App.onCreate creates AppComponent over an AppModule of the application, so
 * App.appComponent must not be read before then. The module hands out the context, the default
 * shared preferences, and the Router and NavigatorHolder of one shared Cicerone.
 */
package net.renritro.joneplustools

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.Component
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import net.renritro.joneplustools.ui.activities.TaskerToolsActivity
import net.renritro.joneplustools.ui.activities.ToolsActivity
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
    }

    companion object {
        lateinit var appComponent: AppComponent
    }
}

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(activity: ToolsActivity)
    fun inject(activity: TaskerToolsActivity)
}

/** The app context, its shared preferences and one Cicerone's Router and NavigatorHolder. */
@Module
class AppModule(private val context: Context) {
    /**
     * One Cicerone per module, so router() and navigatorHolder() always give a matching pair:
     * commands sent to the Router reach whichever navigator is set on the holder.
     */
    private val cicerone = Cicerone.create()

    @Provides
    fun context(): Context = context

    @Provides
    fun preferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    @Provides
    fun router(): Router = cicerone.router

    @Provides
    fun navigatorHolder(): NavigatorHolder = cicerone.navigatorHolder
}
