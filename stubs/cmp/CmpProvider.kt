// Stand-in for the consent-management SDK's provider type: only its states are used here.
package cmp

interface CmpProvider {

    enum class State { NOT_INITIALISED, INITIALISED }
}
