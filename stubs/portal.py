#!/usr/bin/env python3
"""Stand-in for the app's server (the portal), for running and testing the app on this machine.

Written only from the app's own calls (ApiClient and the screens under src/main/java): every
api/*.php action the app calls and no other, answered as JSON {success, message, data} from what
it has stored.

Start:  python3 stubs/portal.py --port 0 --data DIR [--seed FILE]
  The first line printed is the base address, e.g. http://127.0.0.1:54321/ (port 0 picks a free
  port; only 127.0.0.1 is bound). DIR/portal.json keeps accounts, posts, remember tokens etc. and
  is rewritten after each change; uploaded images go under DIR/uploads/ and are served back at
  their drawing_path / avatar_path. Sessions are memory only, so a restart drops them.
  --seed FILE adds the accounts whose usernames do not exist yet, the plain way to set what the
  portal's administrators would: a JSON list (or {"users": [...]}) of
  {"name", "username", "email", "password", "status": "active|suspended|blocked",
   "suspension": {"reason", "details", "starts_at", "ends_at", "is_permanent"},
   "appeal": {"status": "pending|approved|rejected", "text", "admin_response"},
   "is_premium_verified": bool, "verification": {"status", "admin_note"}}
  Only the first four keys are required; times are yyyy-MM-dd HH:mm:ss (Asia/Jakarta).
"""
import argparse, base64, hashlib, json, os, re, secrets, sys, threading, uuid
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

try:
    from zoneinfo import ZoneInfo
    TZ = ZoneInfo("Asia/Jakarta")
except Exception:
    TZ = timezone(timedelta(hours=7))

SHARE_BASE = "https://share.example/?post="  # PostDetailActivity reads ?post=<uuid> from any host
REPORT_REASONS = ("spam", "harassment", "hate", "sexual", "violence", "misinformation", "copyright", "other")
COLORS = ("#4F46E5", "#0EA5E9", "#16A34A", "#DC2626", "#D97706", "#7C3AED", "#DB2777", "#0F766E")
USERNAME = re.compile(r"^[a-z0-9._]{3,40}$")
MENTION = re.compile(r"@([a-z0-9._]{3,40})", re.I)  # same pattern as UiUtils.setMentionText
TIME = re.compile(r"^\d{4}-\d\d-\d\d \d\d:\d\d:\d\d$")
DATA_URL = re.compile(r"^data:image/(jpeg|jpg|png);base64,(.*)$", re.S)
POSTS_PER_PAGE, ITEMS_PER_PAGE = 10, 20
TABLES = ("users", "follows", "posts", "comments", "reactions", "shares", "reports", "conversations",
          "messages", "notifications", "visits", "verifications")

LOCK = threading.RLock()
DB = {}          # persisted state
SESSIONS = {}    # session id -> {csrf, user_id, appeal_user_id}; memory only
DATA_DIR = "."


def now(delta_days=0):
    return (datetime.now(TZ) + timedelta(days=delta_days)).strftime("%Y-%m-%d %H:%M:%S")


class Fail(Exception):
    def __init__(self, status, message, **data):
        super().__init__(message)
        self.status, self.message, self.data = status, message, data


def auth_required():
    return Fail(401, "Silakan masuk terlebih dahulu.", code="AUTH_REQUIRED")


# ---------------------------------------------------------------- storage

def load(data_dir):
    global DATA_DIR
    DATA_DIR = data_dir
    os.makedirs(os.path.join(data_dir, "uploads"), exist_ok=True)
    path = os.path.join(data_dir, "portal.json")
    if os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            DB.update(json.load(f))
    for t in ("seq", "tokens", "seen") + TABLES:  # tokens: sha256 -> {user_id, device_name}
        DB.setdefault(t, [] if t in TABLES else {})


def save():
    path = os.path.join(DATA_DIR, "portal.json")
    with open(path + ".tmp", "w", encoding="utf-8") as f:
        json.dump(DB, f, ensure_ascii=False)
    os.replace(path + ".tmp", path)


def next_id(table):
    DB["seq"][table] = DB["seq"].get(table, 0) + 1
    return DB["seq"][table]


def hash_password(pw, salt=None):
    salt = salt or secrets.token_hex(16)
    return salt + "$" + hashlib.pbkdf2_hmac("sha256", pw.encode(), bytes.fromhex(salt), 60000).hex()


def check_password(pw, stored):
    salt = stored.split("$", 1)[0]
    return secrets.compare_digest(hash_password(pw, salt), stored)


def save_image(value, folder):
    m = DATA_URL.match(value.strip())
    if not m:
        raise Fail(422, "Format gambar tidak valid.")
    b64 = re.sub(r"\s+", "", m.group(2))
    try:
        raw = base64.b64decode(b64 + "=" * (-len(b64) % 4))
    except ValueError:
        raw = b""
    if not raw:
        raise Fail(422, "Gambar tidak dapat dibaca.")
    ext = "jpg" if m.group(1) in ("jpeg", "jpg") else m.group(1)
    rel = "uploads/%s/%s.%s" % (folder, secrets.token_hex(12), ext)
    os.makedirs(os.path.join(DATA_DIR, "uploads", folder), exist_ok=True)
    with open(os.path.join(DATA_DIR, *rel.split("/")), "wb") as f:
        f.write(raw)
    return rel


def add_user(name, username, email, password, **extra):
    uid = next_id("users")
    u = {"id": uid, "name": name, "username": username, "email": email,
         "password": hash_password(password), "avatar_color": COLORS[uid % len(COLORS)],
         "avatar_path": "", "bio": "", "location": "", "website": "", "created_at": now(),
         "status": "active", "suspension": None, "appeal": None, "is_premium_verified": False}
    u.update(extra)
    DB["users"].append(u)
    return u


def seed(path):
    with open(path, encoding="utf-8") as f:
        items = json.load(f)
    if isinstance(items, dict):
        items = items.get("users", [])
    for s in items:
        username = str(s["username"]).strip().lower()
        if find_user(username):
            continue
        u = add_user(s["name"], username, str(s["email"]).strip().lower(), s["password"],
                     status=s.get("status", "active"), suspension=s.get("suspension"),
                     appeal=s.get("appeal"), is_premium_verified=bool(s.get("is_premium_verified")))
        v = s.get("verification")
        if v:
            DB["verifications"].append({"id": next_id("verifications"), "user_id": u["id"], "statement": "",
                                        "status": v.get("status", "pending"), "admin_note": v.get("admin_note") or ""})
    save()


# ---------------------------------------------------------------- lookups and answer shapes

def count(table, since="", **match):
    return sum(r["created_at"] >= since and all(r[k] == v for k, v in match.items()) for r in DB[table])


def user_by_id(uid):
    return next((u for u in DB["users"] if u["id"] == uid), None)


def find_user(username):
    username = (username or "").strip().lstrip("@").lower()
    return next((u for u in DB["users"] if u["username"] == username), None)


def account_status(u):
    """active | suspended | blocked; a suspension whose ends_at has passed no longer counts."""
    st = u.get("status") or "active"
    s = u.get("suspension") or {}
    if st == "suspended" and not s.get("is_permanent") and s.get("ends_at") and str(s["ends_at"]) < now():
        return "active"
    return st


def is_following(a, b):
    return [a, b] in DB["follows"]


def user_obj(u, viewer):
    return {"id": u["id"], "name": u["name"], "username": u["username"], "avatar_color": u["avatar_color"],
            "avatar_path": u["avatar_path"], "followers_count": sum(1 for f in DB["follows"] if f[1] == u["id"]),
            "is_following": bool(viewer and is_following(viewer["id"], u["id"])),
            "can_follow": not viewer or viewer["id"] != u["id"],
            "is_premium_verified": bool(u.get("is_premium_verified"))}


def own_obj(u):
    d = user_obj(u, u)
    d.update(email=u["email"], bio=u["bio"], location=u["location"], website=u["website"])
    return d


def live_posts():
    return [p for p in DB["posts"] if not p.get("deleted_at")]


def live_post(pid=None, puuid=None):
    return next((p for p in live_posts() if (pid and p["id"] == pid) or (puuid and p["uuid"] == puuid)), None)


def short_post(p, viewer):
    return {"id": p["id"], "uuid": p["uuid"], "topic": p["topic"], "caption": p["caption"],
            "drawing_path": p["drawing_path"], "author": user_obj(user_by_id(p["user_id"]), viewer)}


def reaction_counts(p):
    return {k: count("reactions", post_id=p["id"], reaction=k) for k in ("like", "dislike")}


def post_obj(p, viewer):
    d = short_post(p, viewer)
    mine = next((r["reaction"] for r in DB["reactions"] if viewer and (r["post_id"], r["user_id"]) == (p["id"], viewer["id"])), None)
    d.update(created_at=p["created_at"], my_reaction=mine, can_delete=bool(viewer and viewer["id"] == p["user_id"]),
             counts=dict(reaction_counts(p), comments=count("comments", post_id=p["id"]), shares=count("shares", post_id=p["id"])))
    return d


def comment_obj(c, viewer, post):
    return {"id": c["id"], "post_id": c["post_id"], "type": c["type"], "body": c["body"],
            "drawing_path": c["drawing_path"], "created_at": c["created_at"],
            "author": user_obj(user_by_id(c["user_id"]), viewer),
            "can_delete": bool(viewer and viewer["id"] in (c["user_id"], post["user_id"]))}


def paginate(items, page, per):
    start = (page - 1) * per
    return items[start:start + per], {"has_more": start + per < len(items), "total": len(items)}


def appeal_context(u):
    st = account_status(u)
    s, a = u.get("suspension") or {}, u.get("appeal")
    return {"user": {"name": u["name"], "username": u["username"], "status": "blocked" if st == "blocked" else "suspended"},
            "suspension": {"reason": s.get("reason") or "", "details": s.get("details") or "",
                           "starts_at": s.get("starts_at"), "ends_at": s.get("ends_at"),
                           "is_permanent": bool(s.get("is_permanent") or st == "blocked")},
            "appeal": {"status": a.get("status", "pending"), "text": a.get("text") or "",
                       "admin_response": a.get("admin_response") or ""} if a else None}


def notify(user_id, actor, kind, message, post_id=None):
    if user_id == actor["id"]:
        return
    DB["notifications"].append({"id": next_id("notifications"), "user_id": user_id, "actor_id": actor["id"],
                                "type": kind, "message": message, "post_id": post_id, "is_read": False,
                                "created_at": now()})


def mentioned_users(text, skip_ids):
    found = []
    for name in MENTION.findall(text or ""):
        u = find_user(name) or find_user(name.rstrip("."))
        if u and u["id"] not in skip_ids and u not in found:
            found.append(u)
    return found


# ---------------------------------------------------------------- request context and routes

class Ctx:
    def __init__(self, params, sess):
        self.params, self.sess = params, sess
        self.user = user_by_id(sess["user_id"]) if sess.get("user_id") else None

    def p(self, name):
        return (self.params.get(name) or "").strip()

    def int(self, name):
        try:
            return int(self.p(name))
        except ValueError:
            return 0

    def page(self):  # lists page from 1
        return max(1, self.int("page"))


ROUTES = {}


def route(file, action, method="GET", auth=True):
    def deco(fn):
        ROUTES[(file, action)] = (method, auth, fn)
        return fn
    return deco


def sign_in(c, u, message, remember, device):
    c.sess.update(user_id=u["id"], appeal_user_id=None)
    data = {"user": own_obj(u), "csrf_token": c.sess["csrf"]}
    if remember:  # only a hash of the token is stored
        data["remember_token"] = token = secrets.token_hex(32)
        DB["tokens"][hashlib.sha256(token.encode()).hexdigest()] = {"user_id": u["id"], "device_name": device[:120]}
    return message, data


def suspended(c, u):
    c.sess.update(user_id=None, appeal_user_id=u["id"])
    text = "Akun Anda diblokir." if account_status(u) == "blocked" else "Akun Anda sedang ditangguhkan."
    raise Fail(403, text, code="ACCOUNT_SUSPENDED", appeal_context=appeal_context(u), csrf_token=c.sess["csrf"])


@route("auth", "me", auth=False)
def auth_me(c):
    data = {"user": own_obj(c.user) if c.user else None, "csrf_token": c.sess["csrf"]}
    appeal_user = user_by_id(c.sess.get("appeal_user_id") or 0)
    if appeal_user and account_status(appeal_user) != "active":
        data["appeal_context"] = appeal_context(appeal_user)
    return "Berhasil.", data


@route("auth", "login", "POST", auth=False)
def auth_login(c):
    ident, pw = c.p("identity").lower(), c.params.get("password") or ""
    if not ident or not pw:
        raise Fail(422, "Username/email dan kata sandi wajib diisi.")
    u = next((u for u in DB["users"] if ident in (u["username"], u["email"])), None)
    if not u or not check_password(pw, u["password"]):
        raise Fail(401, "Username/email atau kata sandi salah.", code="INVALID_CREDENTIALS")
    if account_status(u) != "active":
        suspended(c, u)
    return sign_in(c, u, "Berhasil masuk.", c.p("remember_device") == "1", c.p("device_name"))


@route("auth", "register", "POST", auth=False)
def auth_register(c):
    name, username, email = c.p("name"), c.p("username").lower(), c.p("email").lower()
    pw = c.params.get("password") or ""
    if not name or not username or not email or not pw:
        raise Fail(422, "Semua data pendaftaran wajib diisi.")
    check_identity(name, username, email, None)
    if pw != (c.params.get("password_confirmation") or ""):
        raise Fail(422, "Konfirmasi kata sandi tidak cocok.")
    u = add_user(name, username, email, pw)
    return sign_in(c, u, "Pendaftaran berhasil.", c.p("remember_device") == "1", c.p("device_name"))


def check_identity(name, username, email, me):
    if not USERNAME.match(username):
        raise Fail(422, "Username 3-40 karakter: huruf kecil, angka, titik, atau garis bawah.")
    if not re.match(r"^[^@\s]+@[^@\s]+\.[^@\s]+$", email):
        raise Fail(422, "Format email tidak valid.")
    for u in DB["users"]:
        if me and u["id"] == me["id"]:
            continue
        if u["username"] == username:
            raise Fail(422, "Username sudah digunakan.")
        if u["email"] == email:
            raise Fail(422, "Email sudah terdaftar.")


@route("auth", "resume", "POST", auth=False)
def auth_resume(c):
    token = c.p("remember_token")
    rec = DB["tokens"].pop(hashlib.sha256(token.encode()).hexdigest(), None) if token else None
    u = user_by_id(rec["user_id"]) if rec else None
    if not u:
        raise Fail(401, "Sesi perangkat tidak berlaku. Silakan masuk kembali.", code="REMEMBER_TOKEN_INVALID")
    if account_status(u) != "active":
        suspended(c, u)
    return sign_in(c, u, "Sesi dipulihkan.", True, c.p("device_name") or rec["device_name"])


def appeal_user(c):
    u = user_by_id(c.sess.get("appeal_user_id") or 0)
    if not u:
        if c.user:
            raise Fail(409, "Akun Anda aktif, tidak ada banding.", code="ACCOUNT_ACTIVE")
        raise Fail(401, "Sesi banding tidak tersedia.", code="APPEAL_SESSION_REQUIRED")
    if account_status(u) == "active":
        c.sess["appeal_user_id"] = None
        raise Fail(409, "Akun sudah aktif kembali. Silakan masuk.", code="ACCOUNT_ACTIVE")
    return u


@route("appeals", "current", auth=False)
def appeals_current(c):
    return "Berhasil.", {"appeal_context": appeal_context(appeal_user(c)), "csrf_token": c.sess["csrf"]}


@route("appeals", "submit", "POST", auth=False)
def appeals_submit(c):
    u, text = appeal_user(c), c.p("appeal_text")
    if len(text) < 30:
        raise Fail(422, "Isi banding minimal 30 karakter.")
    if (u.get("appeal") or {}).get("status") == "pending":
        raise Fail(409, "Banding Anda masih menunggu peninjauan.")
    u["appeal"] = {"status": "pending", "text": text, "admin_response": "", "created_at": now()}
    return "Banding berhasil dikirim.", {"appeal_context": appeal_context(u)}


@route("appeals", "clear_session", "POST", auth=False)
def appeals_clear(c):
    c.sess.update(appeal_user_id=None, csrf=secrets.token_hex(32))
    return "Sesi banding ditutup.", {"csrf_token": c.sess["csrf"]}


def post_page(c, items):
    rows, pg = paginate(sorted(items, key=lambda p: -p["id"]), c.page(), POSTS_PER_PAGE)
    return {"posts": [post_obj(p, c.user) for p in rows], "pagination": pg}


def post_or_404(c, key="post_id"):
    p = live_post(c.int(key), c.p("uuid") if key == "id" else None)
    if not p:
        raise Fail(404, "Coretan tidak ditemukan.")
    return p


@route("posts", "list", auth=False)
def posts_list(c):
    feed = c.p("feed") or "all"
    if feed == "following" and not c.user:
        raise auth_required()
    started = c.p("feed_started_at")
    if not TIME.match(started):
        started = now()
    items = [p for p in live_posts() if p["created_at"] <= started]
    if c.p("topic"):
        items = [p for p in items if p["topic"].lower() == c.p("topic").lstrip("#").lower()]
    if feed == "following":
        items = [p for p in items if is_following(c.user["id"], p["user_id"])]
    return "Berhasil.", dict(post_page(c, items), feed_started_at=started)


@route("posts", "detail", auth=False)
def posts_detail(c):
    return "Berhasil.", {"post": post_obj(post_or_404(c, "id"), c.user)}


@route("posts", "user_posts", auth=False)
def posts_user(c):
    u = find_user(c.p("username"))
    if not u:
        raise Fail(404, "Pengguna tidak ditemukan.")
    return "Berhasil.", post_page(c, [p for p in live_posts() if p["user_id"] == u["id"]])


@route("posts", "create", "POST")
def posts_create(c):
    topic = c.p("topic").lstrip("#").strip()[:40] or "Umum"
    caption = c.p("caption")
    if not c.p("drawing_data"):
        raise Fail(422, "Gambar coretan wajib diisi.")
    path = save_image(c.p("drawing_data"), "drawings")
    p = {"id": next_id("posts"), "uuid": str(uuid.uuid4()), "user_id": c.user["id"], "topic": topic,
         "caption": caption, "drawing_path": path, "canvas_json": c.params.get("canvas_json") or "",
         "created_at": now(), "deleted_at": None}
    DB["posts"].append(p)
    for u in mentioned_users(caption, {c.user["id"]}):
        notify(u["id"], c.user, "mention", "menyebut Anda dalam coretan.", p["id"])
    return "Coretan berhasil diterbitkan.", {"post": post_obj(p, c.user)}


@route("posts", "delete", "POST")
def posts_delete(c):
    p = post_or_404(c, "id")
    if p["user_id"] != c.user["id"]:
        raise Fail(403, "Anda tidak dapat menghapus coretan ini.")
    p["deleted_at"] = now()
    return "Coretan dihapus.", {"id": p["id"]}


@route("posts", "mark_seen", "POST")
def posts_mark_seen(c):
    seen, marked = DB["seen"].setdefault(str(c.user["id"]), {}), 0
    for part in c.p("post_ids").split(","):
        if part.strip().isdigit() and live_post(int(part)):
            seen.setdefault(str(int(part)), now())
            marked += 1
    return "Berhasil.", {"marked": marked}


@route("comments", "list", auth=False)
def comments_list(c):
    p = post_or_404(c)
    items = sorted((x for x in DB["comments"] if x["post_id"] == p["id"]), key=lambda x: x["id"], reverse=True)
    rows, pg = paginate(items, c.page(), ITEMS_PER_PAGE)
    return "Berhasil.", {"comments": [comment_obj(x, c.user, p) for x in rows], "pagination": pg}


@route("comments", "create", "POST")
def comments_create(c):
    p = post_or_404(c)
    kind, body, path = c.p("comment_type") or "text", c.p("body"), ""
    if kind == "text" and not body:
        raise Fail(422, "Komentar tidak boleh kosong.")
    if kind == "drawing":
        if not c.p("drawing_data"):
            raise Fail(422, "Coretan komentar wajib diisi.")
        path = save_image(c.p("drawing_data"), "comments")
    elif kind != "text":
        raise Fail(422, "Jenis komentar tidak valid.")
    x = {"id": next_id("comments"), "post_id": p["id"], "user_id": c.user["id"], "type": kind, "body": body,
         "drawing_path": path, "canvas_json": c.params.get("canvas_json") or "", "created_at": now()}
    DB["comments"].append(x)
    notify(p["user_id"], c.user, "comment", "mengomentari coretan Anda.", p["id"])
    for u in mentioned_users(body, {c.user["id"], p["user_id"]}):
        notify(u["id"], c.user, "mention", "menyebut Anda dalam komentar.", p["id"])
    return "Komentar terkirim.", {"comment": comment_obj(x, c.user, p), "comments_count": count("comments", post_id=p["id"])}


@route("comments", "delete", "POST")
def comments_delete(c):
    x = next((y for y in DB["comments"] if y["id"] == c.int("id")), None)
    p = live_post(x["post_id"]) if x else None
    if not x or not p:
        raise Fail(404, "Komentar tidak ditemukan.")
    if c.user["id"] not in (x["user_id"], p["user_id"]):
        raise Fail(403, "Anda tidak dapat menghapus komentar ini.")
    DB["comments"].remove(x)
    return "Komentar dihapus.", {"comments_count": count("comments", post_id=p["id"])}


@route("reactions", "", "POST")
def reactions_toggle(c):
    p, kind = post_or_404(c), c.p("reaction")
    if kind not in ("like", "dislike"):
        raise Fail(422, "Reaksi tidak valid.")
    r = next((r for r in DB["reactions"] if r["post_id"] == p["id"] and r["user_id"] == c.user["id"]), None)
    if r and r["reaction"] == kind:
        DB["reactions"].remove(r)
        mine, msg = None, "Reaksi dihapus."
    else:
        if r:
            r.update(reaction=kind, created_at=now())
        else:
            DB["reactions"].append({"post_id": p["id"], "user_id": c.user["id"], "reaction": kind, "created_at": now()})
        mine, msg = kind, "Reaksi disimpan."
    return msg, {"my_reaction": mine, "counts": reaction_counts(p)}


@route("follows", "toggle", "POST")
def follows_toggle(c):
    u = user_by_id(c.int("user_id"))
    if not u:
        raise Fail(404, "Pengguna tidak ditemukan.")
    if u["id"] == c.user["id"]:
        raise Fail(422, "Anda tidak dapat mengikuti diri sendiri.")
    pair = [c.user["id"], u["id"]]
    if pair in DB["follows"]:
        DB["follows"].remove(pair)
        msg = "Berhenti mengikuti @%s." % u["username"]
    else:
        DB["follows"].append(pair)
        notify(u["id"], c.user, "follow", "mulai mengikuti Anda.")
        msg = "Anda mengikuti @%s." % u["username"]
    obj = user_obj(u, c.user)
    return msg, {"is_following": obj["is_following"], "followers_count": obj["followers_count"]}


@route("shares", "", "POST")
def shares_create(c):
    p = post_or_404(c)
    DB["shares"].append({"post_id": p["id"], "user_id": c.user["id"], "created_at": now()})
    return "Tautan siap dibagikan.", {"shares_count": count("shares", post_id=p["id"]),
                                      "share_url": SHARE_BASE + p["uuid"]}


@route("users", "search", auth=False)
def users_search(c):
    q = c.p("q").lstrip("@").lower()
    found = [u for u in DB["users"] if account_status(u) == "active" and (not c.user or u["id"] != c.user["id"])
             and (q in u["username"] or q in u["name"].lower())]
    found.sort(key=lambda u: (not u["username"].startswith(q), u["username"]))
    return "Berhasil.", {"users": [user_obj(u, c.user) for u in found[:20]]}


@route("reports", "create", "POST")
def reports_create(c):
    p, reason, details = post_or_404(c), c.p("reason"), c.p("details")
    if reason not in REPORT_REASONS:
        raise Fail(422, "Alasan laporan tidak valid.")
    if reason == "other" and len(details) < 10:
        raise Fail(422, "Jelaskan alasan minimal 10 karakter.")
    if any(r["post_id"] == p["id"] and r["user_id"] == c.user["id"] and r["status"] == "pending" for r in DB["reports"]):
        raise Fail(409, "Anda sudah melaporkan coretan ini.")
    r = {"id": next_id("reports"), "post_id": p["id"], "user_id": c.user["id"], "reason": reason,
         "details": details, "status": "pending", "created_at": now()}
    DB["reports"].append(r)
    return "Laporan berhasil dikirim.", {"report_id": r["id"]}


def other_side(cv, me):
    return user_by_id(cv["b"] if cv["a"] == me["id"] else cv["a"])


def conversation_with(a, b):
    return next((cv for cv in DB["conversations"] if {cv["a"], cv["b"]} == {a, b}), None)


def recipient_or_fail(c, uid):
    u = user_by_id(uid)
    if not u:
        raise Fail(404, "Pengguna tujuan tidak ditemukan.")
    if u["id"] == c.user["id"]:
        raise Fail(422, "Anda tidak dapat mengirim pesan ke diri sendiri.")
    return u


def message_obj(m, me):
    p = live_post(m.get("post_id"))
    return {"id": m["id"], "conversation_id": m["conversation_id"], "body": m["body"],
            "is_mine": m["sender_id"] == me["id"], "is_read": m["is_read"], "created_at": m["created_at"],
            "sender": user_obj(user_by_id(m["sender_id"]), me), "post": short_post(p, me) if p else None}


@route("messages", "thread")
def messages_thread(c):
    me = c.user
    if c.int("conversation_id"):
        cv = next((x for x in DB["conversations"] if x["id"] == c.int("conversation_id")), None)
        if not cv or me["id"] not in (cv["a"], cv["b"]):
            raise Fail(404, "Percakapan tidak ditemukan.")
        other = other_side(cv, me)
    else:
        other = recipient_or_fail(c, c.int("recipient_id"))
        cv = conversation_with(me["id"], other["id"])
    rows = [m for m in DB["messages"] if cv and m["conversation_id"] == cv["id"]]
    unread = [m for m in rows if m["sender_id"] != me["id"] and not m["is_read"]]
    for m in unread:
        m["is_read"] = True
    if unread:
        save()
    data = {"conversation_id": cv["id"] if cv else 0, "recipient": user_obj(other, me),
            "messages": [message_obj(m, me) for m in rows[-200:]]}
    if c.int("post_id"):
        p = live_post(c.int("post_id"))
        data["context_post"] = short_post(p, me) if p else None
    return "Berhasil.", data


@route("messages", "send", "POST")
def messages_send(c):
    other, body = recipient_or_fail(c, c.int("recipient_id")), c.p("body")
    if not body:
        raise Fail(422, "Pesan tidak boleh kosong.")
    post_id = c.int("post_id") if live_post(c.int("post_id")) else None
    cv = conversation_with(c.user["id"], other["id"])
    if not cv:
        cv = {"id": next_id("conversations"), "a": c.user["id"], "b": other["id"], "created_at": now()}
        DB["conversations"].append(cv)
    m = {"id": next_id("messages"), "conversation_id": cv["id"], "sender_id": c.user["id"], "body": body,
         "post_id": post_id, "is_read": False, "created_at": now()}
    DB["messages"].append(m)
    cv["last_message_at"] = m["created_at"]
    return "Pesan terkirim.", {"conversation_id": cv["id"], "message": message_obj(m, c.user)}


@route("messages", "conversations")
def messages_conversations(c):
    me, out = c.user, []
    for cv in DB["conversations"]:
        rows = [m for m in DB["messages"] if m["conversation_id"] == cv["id"]]
        if me["id"] not in (cv["a"], cv["b"]) or not rows:
            continue
        last = rows[-1]
        out.append((last["id"], {"id": cv["id"], "recipient": user_obj(other_side(cv, me), me),
                    "last_message": {"body": last["body"], "is_mine": last["sender_id"] == me["id"]},
                    "last_message_at": last["created_at"],
                    "unread_count": sum(1 for m in rows if m["sender_id"] != me["id"] and not m["is_read"])}))
    out.sort(key=lambda x: x[0], reverse=True)
    rows, pg = paginate([x[1] for x in out], c.page(), ITEMS_PER_PAGE)
    return "Berhasil.", {"conversations": rows, "pagination": pg}


@route("notifications", "list")
def notifications_list(c):
    mine = sorted((n for n in DB["notifications"] if n["user_id"] == c.user["id"]), key=lambda n: n["id"], reverse=True)
    rows, pg = paginate(mine, c.page(), ITEMS_PER_PAGE)
    return "Berhasil.", {"notifications": [
        {"id": n["id"], "type": n["type"], "message": n["message"], "post_id": n["post_id"], "is_read": n["is_read"],
         "created_at": n["created_at"], "actor": user_obj(user_by_id(n["actor_id"]), c.user)} for n in rows],
        "pagination": pg}


@route("notifications", "mark_read", "POST")
def notifications_mark_read(c):
    n = next((n for n in DB["notifications"] if n["id"] == c.int("id") and n["user_id"] == c.user["id"]), None)
    if not n:
        raise Fail(404, "Notifikasi tidak ditemukan.")
    n["is_read"] = True
    return "Notifikasi ditandai dibaca.", {"id": n["id"]}


@route("notifications", "mark_all", "POST")
def notifications_mark_all(c):
    rows = [n for n in DB["notifications"] if n["user_id"] == c.user["id"] and not n["is_read"]]
    for n in rows:
        n["is_read"] = True
    return "Semua notifikasi ditandai dibaca.", {"updated": len(rows)}


@route("topics", "", auth=False)
def topics(c):
    """score = 3 a post + 2 a like + 2 a comment + 1 a share - 1 a dislike; popular counts
    everything, trending only what happened in the last 7 days."""
    def table(since):
        stats = {}
        for p in sorted(live_posts(), key=lambda p: p["id"]):
            s = stats.setdefault(p["topic"].lower(), {})
            for k, v in (("posts_count", p["created_at"] >= since), ("comments_count", count("comments", since, post_id=p["id"])),
                         ("likes_count", count("reactions", since, post_id=p["id"], reaction="like")),
                         ("dislikes_count", count("reactions", since, post_id=p["id"], reaction="dislike")),
                         ("shares", count("shares", since, post_id=p["id"]))):
                s[k] = s.get(k, 0) + v
            s["topic"] = p["topic"]  # the newest spelling of the topic
        out = []
        for s in stats.values():
            shares = s.pop("shares")
            if shares or s["posts_count"] or s["likes_count"] or s["dislikes_count"] or s["comments_count"]:
                s["score"] = max(0, 3 * s["posts_count"] + 2 * (s["likes_count"] + s["comments_count"]) + shares - s["dislikes_count"])
                out.append(s)
        out.sort(key=lambda s: (-s["score"], -s["posts_count"], s["topic"].lower()))
        return out[:10]
    return "Berhasil.", {"trending": table(now(-7)), "popular": table("")}


@route("profiles", "view", auth=False)
def profiles_view(c):
    u = find_user(c.p("username"))
    if not u:
        raise Fail(404, "Pengguna tidak ditemukan.")
    prof = user_obj(u, c.user)
    prof.update(bio=u["bio"], location=u["location"], website=u["website"], created_at=u["created_at"],
                can_edit=bool(c.user and c.user["id"] == u["id"]),
                stats={"posts": len([p for p in live_posts() if p["user_id"] == u["id"]]),
                       "followers": prof["followers_count"],
                       "following": sum(1 for f in DB["follows"] if f[0] == u["id"]),
                       "visits": count("visits", user_id=u["id"])})
    return "Berhasil.", {"profile": prof}


@route("profiles", "update", "POST")
def profiles_update(c):
    me = c.user
    name, username, email = c.p("name"), c.p("username").lower(), c.p("email").lower()
    bio, location, website = c.p("bio"), c.p("location"), c.p("website")
    color = c.p("avatar_color") or "#4F46E5"
    if not name or not username or not email:
        raise Fail(422, "Nama, username, dan email wajib diisi.")
    check_identity(name, username, email, me)
    if not re.match(r"^#[0-9A-Fa-f]{6}$", color):
        raise Fail(422, "Warna avatar tidak valid.")
    new_pw = c.params.get("new_password") or ""
    if new_pw or c.params.get("new_password_confirmation"):
        if not check_password(c.params.get("current_password") or "", me["password"]):
            raise Fail(422, "Kata sandi saat ini salah.")
        if new_pw != (c.params.get("new_password_confirmation") or ""):
            raise Fail(422, "Konfirmasi kata sandi baru tidak cocok.")
    avatar = save_image(c.p("avatar_data"), "avatars") if c.p("avatar_data") else None
    if avatar or c.p("remove_avatar") == "1":
        me["avatar_path"] = avatar or ""
    me.update(name=name, username=username, email=email, bio=bio, location=location, website=website,
              avatar_color=color.upper())
    if new_pw:
        me["password"] = hash_password(new_pw)
    return "Profil berhasil diperbarui.", {"user": own_obj(me), "csrf_token": c.sess["csrf"]}


@route("profiles", "visit", "POST")
def profiles_visit(c):
    u = user_by_id(c.int("user_id"))
    if not u:
        raise Fail(404, "Pengguna tidak ditemukan.")
    if u["id"] != c.user["id"]:
        DB["visits"].append({"user_id": u["id"], "visitor_id": c.user["id"], "created_at": now()})
    return "Kunjungan dicatat.", {"visits": count("visits", user_id=u["id"])}


def latest_verification(u):
    rows = [v for v in DB["verifications"] if v["user_id"] == u["id"]]
    return {"status": rows[-1]["status"], "admin_note": rows[-1]["admin_note"] or ""} if rows else None


@route("verification", "status")
def verification_status(c):
    return "Berhasil.", {"is_premium_verified": bool(c.user.get("is_premium_verified")),
                         "latest_request": latest_verification(c.user)}


@route("verification", "request", "POST")
def verification_request(c):
    statement = c.p("statement")
    if len(statement) < 30:
        raise Fail(422, "Penjelasan minimal 30 karakter.")
    if c.user.get("is_premium_verified"):
        raise Fail(409, "Akun Anda sudah terverifikasi.")
    if (latest_verification(c.user) or {}).get("status") == "pending":
        raise Fail(409, "Pengajuan Anda masih menunggu peninjauan.")
    DB["verifications"].append({"id": next_id("verifications"), "user_id": c.user["id"], "statement": statement,
                                "status": "pending", "admin_note": "", "created_at": now()})
    return "Pengajuan centang biru berhasil dikirim.", {"latest_request": latest_verification(c.user)}


# ---------------------------------------------------------------- HTTP

COOKIE = "portal_session"


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def send(self, status, body, ctype, headers=()):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def serve_file(self, path):
        root = os.path.realpath(os.path.join(DATA_DIR, "uploads"))
        full = os.path.realpath(os.path.join(DATA_DIR, *path.split("/")))
        if not full.startswith(root + os.sep) or not os.path.isfile(full):
            return self.send(404, b"not found", "text/plain")
        ext = full.rsplit(".", 1)[-1]
        with open(full, "rb") as f:
            self.send(200, f.read(), "image/png" if ext == "png" else "image/jpeg")

    def session(self):
        for part in (self.headers.get("Cookie") or "").split(";"):
            k, _, v = part.strip().partition("=")
            if k == COOKIE and v in SESSIONS:
                return SESSIONS[v], None
        sid = secrets.token_hex(24)
        SESSIONS[sid] = {"csrf": secrets.token_hex(32), "user_id": None, "appeal_user_id": None}
        return SESSIONS[sid], "%s=%s; Path=/; HttpOnly; SameSite=Lax" % (COOKIE, sid)

    def handle_request(self, method):
        url = urlsplit(self.path)
        path = url.path.lstrip("/")
        if method == "GET" and path.startswith("uploads/"):
            return self.serve_file(path)
        query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        params = query
        if method == "POST":
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length).decode("utf-8", "replace") if length else ""
            params = {k: v[-1] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        with LOCK:
            sess, cookie = self.session()
            status, message, data = 200, "", {}
            try:
                m = re.fullmatch(r"api/(\w+)\.php", path)
                action = query.get("action", "")
                r = ROUTES.get((m.group(1), action)) if m else None
                if not r:
                    raise Fail(404, "Alamat tidak ditemukan.")
                want, auth, fn = r
                if method != want:
                    raise Fail(405, "Metode tidak diizinkan.")
                if method == "POST" and (m.group(1), action) != ("auth", "resume") and \
                        not secrets.compare_digest(self.headers.get("X-CSRF-Token") or "", sess["csrf"]):
                    raise Fail(419, "Sesi kedaluwarsa, silakan coba lagi.", code="CSRF_TOKEN_MISMATCH")
                ctx = Ctx(params, sess)
                if auth and not ctx.user:
                    raise auth_required()
                message, data = fn(ctx)
            except Fail as e:
                status, message, data = e.status, e.message, e.data
            if method == "POST" and status != 419:
                save()
            body = json.dumps({"success": status == 200, "message": message, "data": data}, ensure_ascii=False)
        self.send(status, body.encode("utf-8"), "application/json; charset=utf-8",
                  [("Set-Cookie", cookie)] if cookie else [])


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's portal API.")
    ap.add_argument("--port", type=int, default=0)
    ap.add_argument("--data", required=True)
    ap.add_argument("--seed")
    a = ap.parse_args()
    load(a.data)
    if a.seed:
        seed(a.seed)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    server.daemon_threads = True
    print("http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
