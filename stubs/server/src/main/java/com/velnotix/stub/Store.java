// Stand-in for the app's backend, which can't be had: the data (loaded from seed.json and then
// held in memory only) and the rules the app's screens rely on. Not the real service.
package com.velnotix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    static final int PAGE_SIZE = 10;
    static final int DEADLINE_DAYS = 7;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The radio buttons of GrievanceActionActivity, per escalation level. */
    static final Map<Integer, List<String>> ACTIONS = Map.of(
            1, List.of("in progress", "resolved", "cannot be resolved", "rejected"),
            2, List.of("authorized", "re-assign"),
            3, List.of("close", "re-assign to level 1", "re-assign to level 2"));

    /** A refused request: HTTP status and the message sent as {"error": {"message": ...}}. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Tr { String en, te; }
    static final class Officer { int id, level; String name, designation, mobile, email, avatar, deviceToken; List<Integer> mandals; }
    static final class Mandal { int id; Tr translation; List<Village> villages; }
    static final class Village { int id; Tr translation; transient Mandal mandal; }
    static final class Category { int id; Tr translation; String image; List<Type> grievanceTypes; }
    static final class Type { int id; Tr translation; transient Category category; }
    static final class Citizen { int id; String name, mobile; }
    static final class Attachment { int id, resized; String fileType, fileName, createdAt; }
    static final class Update { int id; String heading, body, createdAt, updatedAt; }
    static final class Grievance {
        int id, userId, villageId, categoryId;
        Integer feedback;
        String comment, status, createdAt, updatedAt;
        List<Integer> grievanceTypeIds;
        List<Attachment> attachments;
        List<Update> updates;
    }
    static final class Escalation { int id, grievanceId, officerId, level; boolean isActive; String status, resolutionDeadline, createdAt, updatedAt; }
    static final class Action { int id, escalationId, officerId, level, resized; String status, comment, attachment, createdAt; }
    static final class Notification { int id, officerId; boolean isRead; String body, createdAt; }
    static final class Seed {
        List<Officer> officers;
        List<Mandal> mandals;
        List<Category> categories;
        List<Citizen> citizens;
        List<Grievance> grievances;
        List<Escalation> escalations;
        List<Action> actions;
        List<Notification> notifications;
        JsonObject popup;
    }

    private final Seed d;
    private final Map<Integer, Village> villages = new HashMap<>();
    private final Map<Integer, Type> types = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new SecureRandom();
    private int lastEscalationId, lastActionId, lastUpdateId, lastNotificationId;

    private Store(Seed seed) {
        d = seed;
        for (Mandal m : d.mandals) for (Village v : m.villages) { v.mandal = m; villages.put(v.id, v); }
        for (Category c : d.categories) for (Type t : c.grievanceTypes) { t.category = c; types.put(t.id, t); }
        for (Escalation e : d.escalations) lastEscalationId = Math.max(lastEscalationId, e.id);
        for (Action a : d.actions) lastActionId = Math.max(lastActionId, a.id);
        for (Grievance g : d.grievances) for (Update u : g.updates) lastUpdateId = Math.max(lastUpdateId, u.id);
        for (Notification n : d.notifications) lastNotificationId = Math.max(lastNotificationId, n.id);
    }

    static Store load(Path seedFile) throws IOException {
        return new Store(new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- look-ups -------------------------------------------------------------------------

    Officer officer(int id) {
        return first(d.officers, o -> o.id == id);
    }

    Officer officerOrFail(int id) {
        Officer o = officer(id);
        if (o == null) throw new ApiError(404, "No officer with id " + id);
        return o;
    }

    private Officer officerByMobile(String mobile) {
        Officer o = mobile == null ? null : first(d.officers, x -> x.mobile.equals(mobile.trim()));
        if (o == null) throw new ApiError(404, "No officer is registered with this mobile number");
        return o;
    }

    private Grievance grievance(int id) {
        return first(d.grievances, g -> g.id == id);
    }

    private Mandal mandalOf(Grievance g) {
        return villages.get(g.villageId).mandal;
    }

    private List<Escalation> escalationsOf(Grievance g) {
        return d.escalations.stream().filter(e -> e.grievanceId == g.id)
                .sorted(Comparator.comparingInt(e -> e.id)).collect(Collectors.toList());
    }

    private List<Action> actionsOf(Escalation e) {
        return d.actions.stream().filter(a -> a.escalationId == e.id)
                .sorted(Comparator.comparingInt(a -> a.id)).collect(Collectors.toList());
    }

    /** The active escalation, or the latest one once the grievance is settled. */
    private Escalation current(Grievance g) {
        List<Escalation> all = escalationsOf(g);
        Escalation active = first(all, e -> e.isActive);
        return active != null ? active : all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private boolean isOpen(Grievance g) {
        return d.escalations.stream().anyMatch(e -> e.grievanceId == g.id && e.isActive);
    }

    /** Grievances in the mandals the officer covers, most recently changed first. */
    private List<Grievance> purview(Officer o) {
        return d.grievances.stream().filter(g -> o.mandals.contains(mandalOf(g).id))
                .sorted(Comparator.comparing((Grievance g) -> g.updatedAt).thenComparingInt(g -> g.id).reversed())
                .collect(Collectors.toList());
    }

    /** The officer of that level whose area holds the mandal. */
    private Officer officerFor(int level, Mandal mandal) {
        return first(d.officers, o -> o.level == level && o.mandals.contains(mandal.id));
    }

    // ---- login ----------------------------------------------------------------------------

    /** A fresh one-time code; the console stands in for the SMS gateway. */
    Map<String, Object> issueOtp(String mobile) {
        Officer o = officerByMobile(mobile);
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(o.mobile, code);
        System.out.println(">>> OTP for " + o.mobile + " (" + o.name + "): " + code);
        return m("success", m("message", "OTP sent"));
    }

    Map<String, Object> checkOtp(String mobile, String otp) {
        Officer o = officerByMobile(mobile);
        if (otp == null || !otp.trim().equals(otps.get(o.mobile))) throw new ApiError(401, "Invalid OTP");
        otps.remove(o.mobile);
        return landing(o, 1);
    }

    // ---- reads ----------------------------------------------------------------------------

    /** The officer with one page of the escalations assigned to them, active ones first. */
    Map<String, Object> landing(Officer o, int page) {
        List<Escalation> mine = d.escalations.stream().filter(e -> e.officerId == o.id)
                .sorted(Comparator.comparing((Escalation e) -> e.isActive).thenComparing(e -> e.createdAt)
                        .thenComparingInt(e -> e.id).reversed())
                .collect(Collectors.toList());
        Map<String, Object> officer = officerJson(o);
        officer.put("assigned_escalations", mine.size());
        officer.put("open_escalations", (int) mine.stream().filter(e -> e.isActive).count());
        officer.put("grievances_escalations", page(mine, page, e -> escalationJson(e, false)));
        return m("officer", officer);
    }

    Map<String, Object> escalationInfo(Officer o, int escalationId) {
        Escalation e = first(d.escalations, x -> x.id == escalationId);
        if (e == null) throw new ApiError(404, "No escalation with id " + escalationId);
        return escalationJson(e, true);
    }

    Map<String, Object> grievanceInfo(Officer o, int grievanceId) {
        Grievance g = grievance(grievanceId);
        if (g == null) throw new ApiError(404, "No grievance with id " + grievanceId);
        return grievanceJson(g, true);
    }

    Map<String, Object> feed(Officer o, int page) {
        return page(purview(o), page, g -> grievanceJson(g, false));
    }

    /** Grievances in the officer's purview whose number, text, place, category, types or reporter match. */
    List<Object> search(Officer o, String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return new ArrayList<>();
        String number = q.startsWith("#") ? q.substring(1) : q;
        return purview(o).stream().filter(g -> {
            if (String.valueOf(g.id).equals(number)) return true;
            Citizen c = first(d.citizens, x -> x.id == g.userId);
            Village v = villages.get(g.villageId);
            List<String> texts = new ArrayList<>(List.of(g.comment == null ? "" : g.comment, c.name, c.mobile));
            List<Tr> names = new ArrayList<>(List.of(v.translation, v.mandal.translation,
                    first(d.categories, x -> x.id == g.categoryId).translation));
            for (int t : g.grievanceTypeIds) names.add(types.get(t).translation);
            for (Tr tr : names) { texts.add(tr.en); texts.add(tr.te); }
            return texts.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(q));
        }).map(g -> grievanceJson(g, false)).collect(Collectors.toList());
    }

    Map<String, Object> notifications(Officer o, int page) {
        List<Notification> mine = d.notifications.stream().filter(n -> n.officerId == o.id)
                .sorted(Comparator.comparingInt((Notification n) -> n.id).reversed()).collect(Collectors.toList());
        return page(mine, page, n -> m("id", n.id, "officer_id", n.officerId, "body", n.body,
                "is_read", n.isRead, "created_at", n.createdAt));
    }

    Map<String, Object> popup(Officer o) {
        JsonObject p = d.popup;
        boolean live = p != null && (!p.has("expiry_time")
                || LocalDateTime.parse(p.get("expiry_time").getAsString(), TIME).isAfter(LocalDateTime.now()));
        return m("popup", live ? p : null);
    }

    /** The nine counts of the statistics tab, counted now over the officer's purview. */
    Map<String, Object> stats(Officer o) {
        List<Grievance> all = purview(o);
        Function<Predicate<Grievance>, Integer> count = p -> (int) all.stream().filter(p).count();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("officer_assigned", (int) d.escalations.stream().filter(e -> e.officerId == o.id).count());
        s.put("officer_to_be_addressed", count.apply(g -> "open".equals(g.status)));
        s.put("officer_in_progress", count.apply(g -> "in progress".equals(g.status)));
        s.put("officer_pending_verification", count.apply(g -> List.of("resolved", "cannot be resolved", "rejected")
                .contains(g.status) && isOpen(g) && current(g).level == 2));
        s.put("officer_re-assigned", count.apply(g -> "re-assigned".equals(g.status)));
        s.put("officer_escalated", count.apply(g -> "escalated".equals(g.status)));
        s.put("officer_open", count.apply(this::isOpen));
        s.put("officer_closed", count.apply(g -> !isOpen(g)));
        s.put("officer_total", all.size());
        return s;
    }

    Map<String, Object> mandalSummary(Officer o) {
        List<Grievance> all = purview(o);
        List<Object> rows = d.mandals.stream().filter(x -> o.mandals.contains(x.id))
                .map(x -> summaryRow(x.id, x.translation, all, g -> mandalOf(g).id == x.id)).collect(Collectors.toList());
        return m("mandal_wise_grievances", rows);
    }

    Map<String, Object> categorySummary(Officer o) {
        List<Grievance> all = purview(o);
        List<Object> rows = d.categories.stream()
                .map(c -> summaryRow(c.id, c.translation, all, g -> g.categoryId == c.id)).collect(Collectors.toList());
        return m("category_wise_grievances", rows);
    }

    private Map<String, Object> summaryRow(int id, Tr name, List<Grievance> all, Predicate<Grievance> in) {
        List<Grievance> mine = all.stream().filter(in).collect(Collectors.toList());
        int open = (int) mine.stream().filter(this::isOpen).count();
        return m("id", id, "translation", tr(name), "grievances_count", mine.size(),
                "open_grievances_count", open, "closed_grievances_count", mine.size() - open);
    }

    // ---- writes ---------------------------------------------------------------------------

    /**
     * Records an officer's action on their active escalation and moves the grievance as the
     * action says: a level-1 decision goes up to level 2 for verification, authorize and close
     * settle it, re-assign hands the escalation to the officer of the lower level.
     */
    Map<String, Object> act(Officer o, int escalationId, String status, String comment, String attachment) {
        Escalation e = first(d.escalations, x -> x.id == escalationId);
        if (e == null) throw new ApiError(404, "No escalation with id " + escalationId);
        if (e.officerId != o.id) throw new ApiError(403, "This escalation is not assigned to you");
        if (!e.isActive) throw new ApiError(409, "This escalation is already settled");
        String action = status == null ? "" : status.trim().toLowerCase(Locale.ROOT);
        if (!ACTIONS.get(e.level).contains(action))
            throw new ApiError(422, "'" + action + "' is not an action of level " + e.level);
        Grievance g = grievance(e.grievanceId);
        Mandal mandal = mandalOf(g);
        Officer target = null;
        if (action.startsWith("re-assign")) {
            int level = action.equals("re-assign") ? e.level - 1 : action.charAt(action.length() - 1) - '0';
            target = officerFor(level, mandal);
            if (target == null) throw new ApiError(422, "No level " + level + " officer covers this mandal");
        }
        String time = now();
        Action a = new Action();
        a.id = ++lastActionId;
        a.escalationId = e.id;
        a.officerId = o.id;
        a.level = e.level;
        a.status = action;
        a.comment = comment == null || comment.trim().isEmpty() ? null : comment.trim();
        a.attachment = attachment;
        a.createdAt = time;
        d.actions.add(a);

        String result = action.equals("close") ? "closed" : target != null ? "re-assigned" : action;
        e.status = result;
        e.updatedAt = time;
        g.status = result;
        g.updatedAt = time;
        if (target != null) {
            e.officerId = target.id;
            e.level = target.level;
            e.resolutionDeadline = LocalDate.now().plusDays(DEADLINE_DAYS).toString();
            notify(target, "Grievance #" + g.id + " has been re-assigned to you.");
        } else if (!action.equals("in progress")) {
            e.isActive = false;
            Officer verifier = e.level == 1 ? officerFor(2, mandal) : null;
            if (verifier != null) {
                escalate(g, verifier, time);
                notify(verifier, "Grievance #" + g.id + " is waiting for your verification.");
            }
        }
        Update u = new Update();
        u.id = ++lastUpdateId;
        u.heading = "Marked as " + result;
        u.body = a.comment != null ? a.comment : "Action taken by " + o.name + ".";
        u.createdAt = time;
        u.updatedAt = time;
        g.updates.add(0, u);
        return m("success", m("message", "Action recorded", "action", actionJson(a)));
    }

    private void escalate(Grievance g, Officer to, String time) {
        Escalation e = new Escalation();
        e.id = ++lastEscalationId;
        e.grievanceId = g.id;
        e.officerId = to.id;
        e.level = to.level;
        e.isActive = true;
        e.status = "open";
        e.resolutionDeadline = LocalDate.now().plusDays(DEADLINE_DAYS).toString();
        e.createdAt = time;
        e.updatedAt = time;
        d.escalations.add(e);
    }

    private void notify(Officer to, String body) {
        Notification n = new Notification();
        n.id = ++lastNotificationId;
        n.officerId = to.id;
        n.body = body;
        n.createdAt = now();
        d.notifications.add(n);
    }

    /** Marks the notification and every older one of the officer as read. */
    Map<String, Object> markAsRead(Officer o, int lastId) {
        int marked = 0;
        for (Notification n : d.notifications) {
            if (n.officerId == o.id && n.id <= lastId && !n.isRead) { n.isRead = true; marked++; }
        }
        return m("success", m("message", "Notifications marked as read", "marked", marked));
    }

    Map<String, Object> setDeviceToken(Officer o, String token) {
        o.deviceToken = token;
        return m("success", m("message", "Device token saved"));
    }

    Map<String, Object> updateProfile(Officer o, String name, String avatar) {
        if (name != null) {
            if (name.trim().isEmpty()) throw new ApiError(422, "Name is required");
            o.name = name.trim();
        }
        if (avatar != null) o.avatar = avatar;
        return m("success", m("message", "Profile updated", "officer", officerJson(o)));
    }

    // ---- JSON shapes ----------------------------------------------------------------------

    private Map<String, Object> escalationJson(Escalation e, boolean full) {
        Map<String, Object> j = m("id", e.id, "grievance_id", e.grievanceId, "officer_id", e.officerId,
                "level", e.level, "status", e.status, "is_active", e.isActive,
                "resolution_deadline", e.resolutionDeadline, "created_at", e.createdAt, "updated_at", e.updatedAt);
        if (full) j.put("actions", e.isActive ? ACTIONS.get(e.level) : List.of());
        j.put("grievance", grievanceJson(grievance(e.grievanceId), full));
        return j;
    }

    private Map<String, Object> grievanceJson(Grievance g, boolean full) {
        Escalation cur = current(g);
        Officer curOfficer = officer(cur.officerId);
        Village v = villages.get(g.villageId);
        Category c = first(d.categories, x -> x.id == g.categoryId);
        Citizen u = first(d.citizens, x -> x.id == g.userId);
        Map<String, Object> j = m("id", g.id, "user_id", g.userId, "village_id", g.villageId,
                "category_id", g.categoryId, "comment", g.comment, "status", g.status, "feedback", g.feedback,
                "created_at", g.createdAt, "updated_at", g.updatedAt,
                "current_escalation", m("id", cur.id, "level", cur.level, "status", cur.status,
                        "is_active", cur.isActive, "officer_id", curOfficer.id, "officer_name", curOfficer.name,
                        "officer_designation", curOfficer.designation, "avatar", curOfficer.avatar,
                        "resolution_deadline", cur.resolutionDeadline),
                "category", m("id", c.id, "image", c.image, "translation", tr(c.translation)),
                "village", m("id", v.id, "mandal_id", v.mandal.id, "translation", tr(v.translation),
                        "mandal", m("id", v.mandal.id, "translation", tr(v.mandal.translation))),
                "user", m("id", u.id, "name", u.name, "mobile", u.mobile),
                "grievance_types", g.grievanceTypeIds.stream().map(types::get).map(t -> m("id", t.id,
                        "category_id", t.category.id, "translation", tr(t.translation))).collect(Collectors.toList()),
                "attachments", g.attachments.stream().map(a -> m("id", a.id, "grievance_id", g.id,
                        "file_type", a.fileType, "file_name", a.fileName, "resized", a.resized,
                        "created_at", a.createdAt)).collect(Collectors.toList()),
                "updates", g.updates.stream().map(this::updateJson).collect(Collectors.toList()),
                "latest_update", g.updates.isEmpty() ? null : updateJson(g.updates.get(0)));
        if (full) {
            List<Escalation> all = escalationsOf(g);
            List<Object> history = new ArrayList<>();
            all.stream().flatMap(e -> actionsOf(e).stream()).sorted(Comparator.comparingInt(a -> a.id)).forEach(a -> {
                Map<String, Object> row = actionJson(a);
                row.put("grievance_escalation", m("id", a.escalationId, "level", a.level,
                        "officer_id", a.officerId, "officer", officerJson(officer(a.officerId))));
                history.add(row);
            });
            j.put("escalation_actions", history);
            j.put("escalations", all.stream().map(e -> m("id", e.id, "level", e.level, "status", e.status,
                    "is_active", e.isActive, "officer_id", e.officerId, "resolution_deadline", e.resolutionDeadline,
                    "created_at", e.createdAt, "officer", officerJson(officer(e.officerId)),
                    "actions", actionsOf(e).stream().map(a -> m("id", a.id, "status", a.status,
                            "comment", a.comment, "attachments", a.attachment, "resized", a.resized,
                            "created_at", a.createdAt)).collect(Collectors.toList())))
                    .collect(Collectors.toList()));
        }
        return j;
    }

    private Map<String, Object> actionJson(Action a) {
        return m("id", a.id, "escalation_id", a.escalationId, "status", a.status, "comment", a.comment,
                "attachment", a.attachment, "resized", a.resized, "created_at", a.createdAt);
    }

    private Map<String, Object> updateJson(Update u) {
        return m("id", u.id, "heading", u.heading, "body", u.body, "created_at", u.createdAt, "updated_at", u.updatedAt);
    }

    private Map<String, Object> officerJson(Officer o) {
        return m("id", o.id, "name", o.name, "designation", o.designation, "mobile", o.mobile,
                "email", o.email, "avatar", o.avatar, "level", o.level);
    }

    private static Map<String, Object> tr(Tr t) {
        return m("en", t.en, "te", t.te);
    }

    private static <T> Map<String, Object> page(List<T> all, int page, Function<T, Object> json) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return m("current_page", page, "last_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE),
                "per_page", PAGE_SIZE, "total", all.size(),
                "data", all.subList(from, to).stream().map(json).collect(Collectors.toList()));
    }

    /** An ordered JSON object from key, value pairs; null values are left out when written. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }
}
