/*
 * Butter Knife binding for CategoryWiseStatsFragment: the constructor fills the fragment's
 * RecyclerView field from the inflated view, and unbind clears it again.
 */
package com.velnotix.features.stats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnotix.R;

public class CategoryWiseStatsFragment_ViewBinding implements Unbinder {
  private CategoryWiseStatsFragment target;

  @UiThread
  public CategoryWiseStatsFragment_ViewBinding(CategoryWiseStatsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if id_rcv_category_summary is absent or is not a RecyclerView,
    // and its message names the field.
    target.mRcvCategorySummary = Utils.findRequiredViewAsType(source, R.id.id_rcv_category_summary, "field 'mRcvCategorySummary'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryWiseStatsFragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvCategorySummary = null;
  }
}
