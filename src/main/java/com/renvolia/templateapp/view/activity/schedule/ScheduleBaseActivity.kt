/*
 * Adds nothing of its own; subclasses get everything from PlayBarPageActivity.
 */
package com.renvolia.templateapp.view.activity.schedule

import com.renvolia.templateapp.view.activity.playbar.PlayBarPageActivity

abstract class ScheduleBaseActivity : PlayBarPageActivity()
