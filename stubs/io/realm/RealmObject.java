// Stand-in for Realm's RealmObject: the base of model classes; an unmanaged instance keeps its
// values in its own fields.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
