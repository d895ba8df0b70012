package schedulelist

/** The screen of a schedule list; the list asks nothing of it. */
interface ScheduleFragmentListener
