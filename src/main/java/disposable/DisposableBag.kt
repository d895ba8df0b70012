package disposable

/** Holds what a screen must release when it goes; the settings screen keeps one. */
class DisposableBag
