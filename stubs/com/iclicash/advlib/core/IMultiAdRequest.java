// Stand-in for the iclicash ad SDK's ad request (see ICliFactory).
package com.iclicash.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);
}
