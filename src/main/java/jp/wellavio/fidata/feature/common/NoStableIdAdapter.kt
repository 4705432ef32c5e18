package jp.wellavio.fidata.feature.common

import androidx.recyclerview.widget.e_2

class NoStableIdAdapter : e_2() {

    /**
     * R(false) runs during construction, before the adapter is handed out.
     */
    init {
        R(false)
    }
}
