/*
 * Adds nothing of its own; subclasses get everything from PlayBarPageActivity.
 */
package com.renvolia.templateapp.view.activity.ondemand

import com.renvolia.templateapp.view.activity.playbar.PlayBarPageActivity

abstract class OnDemandBaseActivity : PlayBarPageActivity()
