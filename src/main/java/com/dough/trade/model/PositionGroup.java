/*
 * Holds a named set of delegated positions that share an account and an underlying, with an id
 * that can be set later and an untyped source object. Members live in Entries, a map keyed by each
 * member's security, which is read from the entry and can't be reassigned.
 */
package com.dough.trade.model;

import com.dough.util.ArrayProxyMap;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Positions of one underlying in one account shown together, such as a user's custom group or
 * the open legs of an order chain (the source data). The id is null until the backend saves it.
 */
public class PositionGroup {
    /**
     * Not final, unlike account and underlying, so that setId can fill it in after the backend
     * saves the group.
     */
    private String id;
    private final Account account;
    private final Security underlyingSecurity;
    private final Entries entries = new Entries();
    private String name;
    private Object sourceData;

    public PositionGroup(String id, Account account, Security underlyingSecurity) {
        this.id = id;
        this.account = account;
        this.underlyingSecurity = underlyingSecurity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Account getAccount() {
        return account;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** What the group was built from, such as an order chain; null for custom groups. */
    public Object getSourceData() {
        return sourceData;
    }

    public void setSourceData(Object sourceData) {
        this.sourceData = sourceData;
    }

    public Entries getEntries() {
        return entries;
    }

    /** The group's members, found by security. */
    public static class Entries extends ArrayProxyMap<Security, PositionEntryDelegated> {
        Entries() {
            // ReadOnlyKeyAccessor derives each key from the entry's security, and its set throws.
            super(PositionEntryDelegated.class, new ReadOnlyKeyAccessor<>(PositionEntry::getSecurity), ArrayProxyMap.noCreator());
        }

        /** The members' securities, in order. */
        public Set<Security> keySet() {
            // Built from the members on each call rather than kept apart, so it always matches
            // them; the LinkedHashSet keeps member order and drops repeats.
            return stream().map(PositionEntry::getSecurity).collect(Collectors.toCollection(LinkedHashSet::new));
        }
    }
}
