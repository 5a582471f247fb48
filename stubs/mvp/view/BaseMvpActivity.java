// Stand-in for the unserved mvp helper library: the activity base, on Nucleus, so that
// @RequiresPresenter makes the presenter and getPresenter() returns it.
package mvp.view;

import nucleus.presenter.Presenter;
import nucleus.view.NucleusAppCompatActivity;

public class BaseMvpActivity<P extends Presenter> extends NucleusAppCompatActivity<P> {
}
