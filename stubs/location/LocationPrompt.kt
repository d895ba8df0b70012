// The location library's prompt type, which can't be had here: the texts shown when the
// permission was refused.
package location

class LocationPrompt(val message: String, val confirm: String, val retry: String)
