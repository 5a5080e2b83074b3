/*
 * Butter Knife binding for MandalWiseStatsFragment: the constructor assigns the RecyclerView field
 * from the source view, and unbind nulls it again.
 */
package com.velnotix.features.stats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnotix.R;

public class MandalWiseStatsFragment_ViewBinding implements Unbinder {
  private MandalWiseStatsFragment target;

  @UiThread
  public MandalWiseStatsFragment_ViewBinding(MandalWiseStatsFragment target, View source) {
    this.target = target;

    // This call throws if id_rcv_mandal_summary is missing or is not a RecyclerView, and the
    // message names the field it was for.
    target.mRcvMandalSummary = Utils.findRequiredViewAsType(source, R.id.id_rcv_mandal_summary, "field 'mRcvMandalSummary'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MandalWiseStatsFragment target = this.target;
    // Calling unbind a second time throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvMandalSummary = null;
  }
}
