package contactinfo

import com.renvolia.templateapp.core.startup.Startup

/** A station's contact details. */
typealias Contact = Startup.Station.Contact
