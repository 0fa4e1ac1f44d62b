/*
 * Marker type that extends Android's binder IInterface without adding any members.
 */
package app.core;

import android.os.IInterface;

public interface BinderService extends IInterface {}
