// Stand-in for Cicerone 3 (ru.terrakok.cicerone): the served 7.x has another API. The members the
// app calls: a router whose commands reach the navigator that is attached, or wait for one.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

interface Navigator {
    fun applyCommands(commands: Array<Command>)
}

interface NavigatorHolder {
    fun setNavigator(navigator: Navigator)
    fun removeNavigator()
}

/** Holds the commands sent while no navigator is attached and applies them when one attaches. */
class CommandBuffer : NavigatorHolder {
    private var navigator: Navigator? = null
    private val pending = mutableListOf<Array<Command>>()

    override fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        pending.forEach { navigator.applyCommands(it) }
        pending.clear()
    }

    override fun removeNavigator() {
        navigator = null
    }

    fun executeCommands(commands: Array<Command>) {
        navigator?.applyCommands(commands) ?: pending.add(commands)
    }
}

/**
 * This Router only replaces screens; Cicerone's Router also navigates forward, back and to new
 * roots.
 */
class Router(private val commandBuffer: CommandBuffer) {
    fun replaceScreen(screenKey: String) = commandBuffer.executeCommands(arrayOf(Replace(screenKey, null)))
}

class Cicerone private constructor(private val commandBuffer: CommandBuffer) {
    val router = Router(commandBuffer)
    val navigatorHolder: NavigatorHolder get() = commandBuffer

    companion object {
        fun create() = Cicerone(CommandBuffer())
    }
}
