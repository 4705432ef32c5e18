package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.MainSelectionStore
import app.base.common.data.repository.SettingRepository
import app.core.Option
import app.core.SchedulerProvider
import app.base.common.util.core.valueOrNull
import h.a.j0.a
import jp.wellavio.fidata.feature.main.AppTheme

internal class AppThemeViewModelImpl(
        private val settingRepository: SettingRepository,
        private val contextualAppThemeRepository: MainSelectionStore,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeViewModel {

    private val disposables = h.a.b0.a()

    override val appTheme: AppTheme
        get() = settingRepository.currentAppTheme()

    /**
     * Built lazily, so the stream starts on first access and runs until onCleared.
     */
    override val appThemeLiveData: LiveData<AppTheme> by lazy {
        val mutableLiveData = MutableLiveData<AppTheme>()
        val themeStream = h.a.o_2.n(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()
        ) { useArtworkColor: Boolean, fidataAppTheme: AppTheme, contextualAppTheme: AppTheme ->
            if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
                Option.of(contextualAppTheme)
            } else {
                Option.of(fidataAppTheme)
            }
        }.q0(schedulerProvider.io2())
                .K { fidataAppTheme ->
                    valueOrNull(fidataAppTheme)?.let { h.a.o_2.W(it) } ?: h.a.o_2.G<AppTheme>()
                }
                .Z(schedulerProvider.mainThread2())
                .l0 { mutableLiveData.value = it }

        themeStream.a(disposables)
        mutableLiveData
    }

    override fun onCleared() {
        // Releases every stream subscription before the ViewModel is torn down.
        disposables.d()
        super.onCleared()
    }
}
