package base

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's launcher screen. */
open class BaseActivity : AppCompatActivity()
