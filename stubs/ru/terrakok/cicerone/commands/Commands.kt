// Stand-in for Cicerone 3's navigation commands (ru.terrakok.cicerone.commands).
package ru.terrakok.cicerone.commands

interface Command

class Back : Command

class Replace(val screenKey: String, val transitionData: Any?) : Command

class SystemMessage(val message: String) : Command
