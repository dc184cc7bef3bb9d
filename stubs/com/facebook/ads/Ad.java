// Stand-in for the Audience Network ad SDK: no ad service is reached here, so no ad ever loads or shows.
package com.facebook.ads;

public interface Ad {
}
