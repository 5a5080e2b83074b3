/*
 * Butter Knife binding for OfficerStatisticsFragment: the constructor finds the RecyclerView and
 * stores it in mRcvStatistics, and unbind clears that field.
 */
package com.velnotix.features.stats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnotix.R;

public class OfficerStatisticsFragment_ViewBinding implements Unbinder {
  private OfficerStatisticsFragment target;

  @UiThread
  public OfficerStatisticsFragment_ViewBinding(OfficerStatisticsFragment target, View source) {
    this.target = target;

    // This throws if id_rcv_stats is absent or is not a RecyclerView, and the message names
    // mRcvStatistics.
    target.mRcvStatistics = Utils.findRequiredViewAsType(source, R.id.id_rcv_stats, "field 'mRcvStatistics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficerStatisticsFragment target = this.target;
    // A repeated unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvStatistics = null;
  }
}
