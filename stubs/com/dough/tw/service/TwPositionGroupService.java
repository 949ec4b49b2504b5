// Stands in for the backend's position group service: it keeps each account's custom position
// groups in memory, gives them ids, and creates, deletes and fetches them. It answers at the next
// pump of the run loop, as a server would answer later.
package com.dough.tw.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionGroup;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

public class TwPositionGroupService {
    private final RunLoop runLoop;
    private final Map<String, List<PositionGroup>> groupsByAccount = new HashMap<>();
    private int lastId;

    @Inject
    public TwPositionGroupService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    /** The account's groups, each keeping only the positions that the account still holds. */
    public WrappedRequestState<List<PositionGroup>> fetchForAccount(Account account) {
        return answer(() -> {
            List<PositionGroup> groups = new ArrayList<>(groupsOf(account));
            groups.forEach(group -> group.getEntries().removeIf(entry -> !account.getPosition().contains(entry.getSource())));
            return WrappedRequestState.wrappedSuccess(groups);
        });
    }

    /** Saves the group under a new id. */
    public WrappedRequestState<PositionGroup> create(PositionGroup group) {
        return answer(() -> {
            group.setId(String.valueOf(++lastId));
            groupsOf(group.getAccount()).add(group);
            return WrappedRequestState.wrappedSuccess(group);
        });
    }

    public WrappedRequestState<PositionGroup> delete(PositionGroup group) {
        return answer(() -> groupsOf(group.getAccount()).remove(group) ? WrappedRequestState.wrappedSuccess(group)
                : WrappedRequestState.wrappedError("No position group " + group.getId()));
    }

    /** A pending request that takes the outcome of the work at the next pump. */
    private <T> WrappedRequestState<T> answer(Supplier<WrappedRequestState<T>> work) {
        WrappedRequestState<Void> nextPump = new WrappedRequestState<>();
        runLoop.later(() -> nextPump.setLoaded(null), 0);
        return nextPump.thenCompose(ignored -> work.get());
    }

    private List<PositionGroup> groupsOf(Account account) {
        return groupsByAccount.computeIfAbsent(account.getAccountId(), key -> new ArrayList<>());
    }
}
