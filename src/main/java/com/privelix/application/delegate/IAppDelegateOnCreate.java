/*
 * Startup hook for classes listed under onCreate in the delegates asset file.
 */
package com.privelix.application.delegate;

public interface IAppDelegateOnCreate {
    void onCreate();
}
