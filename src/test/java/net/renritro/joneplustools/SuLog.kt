package net.renritro.joneplustools

import java.io.File

/** The file where the stand-in stubs/su records each root command; emptied for the test. */
fun suLog(): File = File(System.getenv("SU_LOG")).apply { writeText("") }
