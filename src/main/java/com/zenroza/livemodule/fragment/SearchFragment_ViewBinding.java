/*
 * Connects SearchFragment's annotated fields and click handler to the inflated layout. The
 * constructor finds each view by id in source, checks its type and assigns it, and wires both
 * delete buttons to target.onClick. unbind reverses this, clearing the fields and the listeners,
 * and can succeed only once.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler.SearchProgramRecyclerView;
import com.zenroza.livemodule.recycler.SearchRecyclerView;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View ivDelView;

  private View ivDelAllView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is absent or the view has the wrong
   * type, so the layout must contain all eight views.
   */
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", SearchRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
    target.ivDel = Utils.castView(view, R.id.iv_del, "field 'ivDel'", TextView.class);
    ivDelView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a rapid double press reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_all, "field 'ivDelAll' and method 'onClick'");
    target.ivDelAll = Utils.castView(view, R.id.iv_del_all, "field 'ivDelAll'", TextView.class);
    ivDelAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", SearchProgramRecyclerView.class);
    target.ivSearchLoading = Utils.findRequiredViewAsType(source, R.id.iv_search_loading, "field 'ivSearchLoading'", ImageView.class);
    target.tvSearchNotData = Utils.findRequiredViewAsType(source, R.id.tv_search_not_data, "field 'tvSearchNotData'", TextView.class);
    target.lySearch = Utils.findRequiredViewAsType(source, R.id.ly_search, "field 'lySearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSearch = null;
    target.ivDel = null;
    target.ivDelAll = null;
    target.etSearch = null;
    target.rlSearch = null;
    target.ivSearchLoading = null;
    target.tvSearchNotData = null;
    target.lySearch = null;

    // The button views are kept in their own fields so their listeners can still be removed after
    // the target's fields are cleared.
    ivDelView.setOnClickListener(null);
    ivDelView = null;
    ivDelAllView.setOnClickListener(null);
    ivDelAllView = null;
  }
}
