// Stand-in for MobSDK's marker interface that keeps public members from being shrunk.
package com.mob.tools.proguard;

public interface PublicMemberKeeper {
}
