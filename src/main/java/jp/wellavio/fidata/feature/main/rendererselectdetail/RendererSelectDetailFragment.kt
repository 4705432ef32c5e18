/*
 * Bottom panel that lets the user pick a renderer. It starts hidden and slides in or out over 300
 * ms. User input goes to a lazily obtained presenter, which also observes the fragment's
 * lifecycle. The presenter pushes back the renderer list and the current selection through the
 * view interface. The animating flag is set and cleared by the animation listeners, so show and
 * dismiss ignore calls while a slide is running.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R

class RendererSelectDetailFragment : DaggerFragment(), RendererSelectDetailView {
    companion object {
        fun newInstance(): Fragment = RendererSelectDetailFragment()
    }
    /**
     * Read only through the lazy delegate below, so the presenter is first obtained at the
     * addObserver call in onViewCreated. The listener lambdas read it only when they are invoked.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<RendererSelectDetailPresenter>
    private val presenter by lazy { lazyPresenter.get() }
    private var animating = false
    /**
     * These getters look the child up on every access, so they work only while the fragment has a
     * view.
     */
    private val rendererList: RendererListView get() = view.findViewById(R.id.rendererList)
    private val closeButton: View get() = view.findViewById(R.id.closeButton)
    private val rendererItems: View get() = view.findViewById(R.id.rendererItems)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with (view) {
            rendererList.setOnItemSelectListener { presenter.onRendererSelected(it) }
            closeButton.setOnClickListener { presenter.onDismissRequested() }
            // Inside with(view) this sets the root's own visibility, so the panel stays hidden
            // until show is called.
            visibility = View.GONE
        }
        lifecycle.addObserver(presenter)
    }

    /**
     * The non-null override lets the getters and animations use view directly. It throws if called
     * before onCreateView or after the view is destroyed.
     */
    override fun getView(): View = super.getView()!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_renderer_select_detail, container, false)

    /**
     * Returns true only when it starts the slide-out. Returns false while a slide is running or
     * when the panel is already hidden.
     */
    override fun dismiss(): Boolean {
        if (animating) {
            return false
        }
        if (isShown) {
            // Slides the items down out of the parent, then hides the whole view
            rendererItems.startAnimation(TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f).apply {
                // The Y offset runs from 0 to the parent's full height, for example 0 to 800 px
                // under an 800 px parent, which moves the items fully below the parent.
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        // The root is hidden only after the slide ends, so isShown stays true for
                        // the whole animation.
                        view.visibility = View.GONE
                        animating = false
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {
                        animating = true
                    }
                })
            })
            return true
        }
        return false
    }

    fun show() {
        if (animating) {
            return
        }
        if (!isShown) {
            // The root is made visible before the animation starts so that the slide is drawn.
            view.visibility = View.VISIBLE
            // Slides the items up from below into place
            rendererItems.startAnimation(TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f).apply {
                // Starts one own height below the rest position, for example 240 px down for items
                // 240 px tall, and ends at 0.
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                setAnimationListener(object : EmptyAnimatorListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        animating = false
                    }
                    override fun onAnimationStart(animation: Animation?) {
                        animating = true
                    }
                })
            })
        }
    }


    /**
     * Depends only on the root's visibility, which show sets at once and dismiss clears at the end
     * of its slide.
     */
    val isShown get() = view.visibility == View.VISIBLE

    override fun setRendererList(renderList: List<RendererListView.RendererItem>) {
        rendererList.setData(renderList)
    }

    override fun setCurrentRenderer(renderer: RendererListView.RendererItem?) {
        rendererList.setSelected(renderer)
    }

    /**
     * Supplies an empty onAnimationRepeat, so the listener in show only overrides start and end.
     */
    private abstract class EmptyAnimatorListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}
    }
}
