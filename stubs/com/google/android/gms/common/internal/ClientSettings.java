// Stand-in for Google Play services ClientSettings (passed to client builders; the stand-in needs none).
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
