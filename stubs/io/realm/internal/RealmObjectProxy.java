// Stand-in for Realm's RealmObjectProxy: the interface of managed proxies; none is generated here,
// so model objects stay unmanaged.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
