package jp.wellavio.fidata.feature.common

import androidx.recyclerview.widget.DefaultItemAnimator

class NoStableIdAdapter : DefaultItemAnimator() {

    /**
     * setSupportsChangeAnimations(false) runs during construction, before the adapter is handed out.
     */
    init {
        setSupportsChangeAnimations(false)
    }
}
