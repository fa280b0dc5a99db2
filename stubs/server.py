#!/usr/bin/env python3
"""Stand-in for the app's servers (cms.example, vod.example, origin.vod.broadcaster.example,
s3.ap-northeast-2.amazonaws.com, www.broadcaster.example), answering on this machine's ports 80 and 443.

  python3 stubs/server.py [DATA_DIR [KEY_DIR]]

GET serves the file of DATA_DIR named by the path's last part (with or without .json): app.json is the
config and startup banners, joy_app.json the lock-screen image and its link, the rest are images; any
.../app_bible.db is the Bible SQLite DB, built from bible.txt (book, chapter, verse, text by tabs).
The posted forms do their work in DATA_DIR/state.json: app_start2 registers a device, full_subscribe
lists that device's subscriptions, img_ban_count counts a banner's hits. A missing or wrong field is
answered with HTTP 400. HTTPS on 443 uses KEY_DIR/cert.pem and key.pem, when KEY_DIR is given."""
import json, os, sqlite3, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "data"))
KEYS = sys.argv[2] if len(sys.argv) > 2 else None
STATE = os.path.join(DATA, "state.json")
lock = threading.Lock()


def bible_db():
    db = sqlite3.connect(":memory:")
    db.execute("create table bible (book text, chapter integer, verse integer, content text)")
    with open(os.path.join(DATA, "bible.txt"), encoding="utf-8") as f:
        db.executemany("insert into bible values (?, ?, ?, ?)", (line.rstrip("\n").split("\t") for line in f if line.strip()))
    db.commit()
    return db.serialize()


def load_state():
    if os.path.exists(STATE):
        with open(STATE, encoding="utf-8") as f:
            return json.load(f)
    return {"devices": {}, "hits": {}}


def app_start2(state, form):
    device = state["devices"].setdefault(form["device_id"], {"dev_idx": str(len(state["devices"]) + 1), "subscribe": []})
    device.update(fcm_token=form["fcm_token"], app_version=form.get("app_version", ""))
    return {"result": "OK", "data": {"dev_idx": device["dev_idx"], "mem_id": ""}}


def full_subscribe(state, form):
    device = state["devices"].get(form["device_id"])
    if device is None or device["dev_idx"] != form["dev_idx"]:
        raise KeyError("device")
    return {"result": "OK", "list": device["subscribe"]}


def img_ban_count(state, form):
    state["hits"][form["ban_id"]] = state["hits"].get(form["ban_id"], 0) + 1
    return {"result": "OK", "count": state["hits"][form["ban_id"]]}


FORMS = {"app_start2": (app_start2, ("app_id", "device_id", "fcm_token", "mode")),
         "full_subscribe": (full_subscribe, ("app_id", "device_id", "dev_idx")),
         "img_ban_count": (img_ban_count, ("app_id", "ban_id"))}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = os.path.basename(urlparse(self.path).path)
        if name == "app_bible.db" and os.path.exists(os.path.join(DATA, "bible.txt")):
            return self.answer(200, bible_db(), "application/octet-stream")
        for file in (os.path.join(DATA, name + ".json"), os.path.join(DATA, name)):
            if name and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.answer(200, f.read(), "application/octet-stream")
        self.answer(404, b'{"result": "ERROR", "message": "not found"}')

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        work, fields = FORMS.get(os.path.basename(urlparse(self.path).path), (None, ()))
        try:
            if work is None or any(not form.get(field) for field in fields):
                raise KeyError("form")
            with lock:
                state = load_state()
                result = work(state, form)
                with open(STATE, "w", encoding="utf-8") as f:
                    json.dump(state, f)
        except KeyError as e:
            return self.answer(400, json.dumps({"result": "ERROR", "message": "wrong " + str(e)}).encode())
        self.answer(200, json.dumps(result, ensure_ascii=False).encode("utf-8"))


def serve(port, wrap=None):
    server = ThreadingHTTPServer(("localhost", port), Handler)
    if wrap:
        server.socket = wrap(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == "__main__":
    serve(80)
    if KEYS:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(KEYS, "cert.pem"), os.path.join(KEYS, "key.pem"))
        serve(443, context.wrap_socket)
    print("serving", DATA, flush=True)
    threading.Event().wait()
