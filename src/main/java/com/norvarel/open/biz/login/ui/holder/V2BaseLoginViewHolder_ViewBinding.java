/*
 * Runs first for every page binding, since each subclass calls this constructor before its own
 * lookups. The agreement text is required. The other-ways container and the four links are
 * optional, and each link found gets a click handler that passes its index to toLoginWay.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;

/**
 * Binds the agreement text and the other-ways links every login page has.
 */
public class V2BaseLoginViewHolder_ViewBinding implements Unbinder {
  private V2BaseLoginViewHolder target;

  private final View[] wayLinks = new View[V2BaseLoginViewHolder.WAY_LINKS.length];

  public V2BaseLoginViewHolder_ViewBinding(final V2BaseLoginViewHolder target, View source) {
    this.target = target;

    target.tvProtocol = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.llOtherWays = source.findViewById(LoginResources.Id.ll_other_ways);
    for (int i = 0; i < wayLinks.length; i++) {
      wayLinks[i] = source.findViewById(V2BaseLoginViewHolder.WAY_LINKS[i]);
      // Java cannot capture the changing i, so each handler gets its own final copy, for example 3
      // for tv_way_wechat.
      final int page = i;
      if (wayLinks[i] != null) {
        wayLinks[i].setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.toLoginWay(page);
          }
        });
      }
    }
  }

  @Override
  public void unbind() {
    V2BaseLoginViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProtocol = null;
    target.llOtherWays = null;
    // Links absent from the layout stayed null and are skipped.
    for (int i = 0; i < wayLinks.length; i++) {
      if (wayLinks[i] != null) {
        wayLinks[i].setOnClickListener(null);
        wayLinks[i] = null;
      }
    }
  }
}
