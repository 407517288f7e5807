// Stand-in for Cloud Firestore: a query over one collection of the in-process store, with equality
// filters (dotted field paths allowed) and one ordering; with no ordering documents come by id.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String path;
    private final List<Object[]> filters;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore store, String path, List<Object[]> filters, String orderField, Direction direction) {
        this.store = store;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, Values.copyIn(value)});
        return new Query(store, path, more, orderField, direction);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(store, path, filters, field, direction);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(this, listener);
        synchronized (store) {
            store.listeners.add(registration);
        }
        store.post(registration);
        return registration;
    }

    /** The documents that match now, as the listener sees them. */
    QuerySnapshot run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = path + "/";
        synchronized (store) {
            for (Map.Entry<String, Map<String, Object>> doc : store.documents.entrySet()) {
                String key = doc.getKey();
                if (!key.startsWith(prefix) || key.indexOf('/', prefix.length()) >= 0 || !matches(doc.getValue())) continue;
                if (orderField != null && Values.getPath(doc.getValue(), orderField) == null) continue;
                result.add(new QueryDocumentSnapshot(key.substring(prefix.length()), Values.copyOut(doc.getValue())));
            }
        }
        // Rows with equal order values keep the store's write order, because the sort is stable;
        // Firestore breaks such ties by document id.
        Comparator<QueryDocumentSnapshot> order = orderField == null
                ? Comparator.comparing(DocumentSnapshot::getId)
                : (a, b) -> Values.compare(a.get(orderField), b.get(orderField));
        if (direction == Direction.DESCENDING) order = order.reversed();
        Collections.sort(result, order);
        return new QuerySnapshot(result);
    }

    private boolean matches(Map<String, Object> fields) {
        for (Object[] f : filters) {
            Object v = Values.getPath(fields, (String) f[0]);
            boolean numbers = v instanceof Number && f[1] instanceof Number;
            if (numbers ? Values.compare(v, f[1]) != 0 : !Objects.equals(v, f[1])) return false;
        }
        return true;
    }

    static final class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private volatile boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void fire() {
            // The query is rerun and the listener called after every write to the collection, even
            // when the result did not change; Firestore calls it only when the result changes.
            if (!removed) listener.onEvent(query.run(), null);
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (query.store) {
                query.store.listeners.remove(this);
            }
        }
    }
}
