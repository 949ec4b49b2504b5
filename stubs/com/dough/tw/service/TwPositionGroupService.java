// Stands in for the backend's position group service: it keeps each account's custom position
// groups in memory, gives them ids, and creates, deletes and fetches them.
package com.dough.tw.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionGroup;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TwPositionGroupService {
    private final Map<String, List<PositionGroup>> groupsByAccount = new HashMap<>();
    private int lastId;

    @Inject
    public TwPositionGroupService() {
    }

    /** The account's groups, each keeping only the positions that the account still holds. */
    public WrappedRequestState<List<PositionGroup>> fetchForAccount(Account account) {
        List<PositionGroup> groups = new ArrayList<>(groupsOf(account));
        groups.forEach(group -> group.getEntries().removeIf(entry -> !account.getPosition().contains(entry.getSource())));
        return WrappedRequestState.wrappedSuccess(groups);
    }

    /** Saves the group under a new id. */
    public WrappedRequestState<PositionGroup> create(PositionGroup group) {
        group.setId(String.valueOf(++lastId));
        groupsOf(group.getAccount()).add(group);
        return WrappedRequestState.wrappedSuccess(group);
    }

    public WrappedRequestState<PositionGroup> delete(PositionGroup group) {
        return groupsOf(group.getAccount()).remove(group) ? WrappedRequestState.wrappedSuccess(group)
                : WrappedRequestState.wrappedError("No position group " + group.getId());
    }

    private List<PositionGroup> groupsOf(Account account) {
        return groupsByAccount.computeIfAbsent(account.getAccountId(), key -> new ArrayList<>());
    }
}
