/*
 * A screen's name and its system type, which holds only a name.
 */
package com.dalnovex.majorcineplex.model

class ScreenModel {
    var screenName: String? = null
    var systemType: SystemType? = null

    class SystemType {
        var name: String? = null
    }
}
