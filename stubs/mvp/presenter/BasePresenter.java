// Stand-in for the unserved mvp helper library: the presenter base, on Nucleus.
package mvp.presenter;

import nucleus.presenter.Presenter;

public class BasePresenter<V> extends Presenter<V> {
}
