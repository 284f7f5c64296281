#!/usr/bin/env python3
"""Stand-in for the site's CMS, which can't be reached from here.

Serves, from the data files beside it, the paths the app calls, for the site ID and API key of the
app config (src/main/assets/AppConfig.json), on the localhost port its SiteURL names:
  POST <APIv3>/people/authenticate?siteId=<id>   sign-in: 200 for a pair in users.json, else 401
  GET  <APIv3>/blogs/posts?siteId=<id>&pagePartId=<part>   a page part's posts from posts.json
  GET  <SiteURL><APIBase>/media_archives/<part>/channels.json?api_key=<key>&sort=desc   media.json
  GET  /assets/<file>, /sitefiles/<id>/css/<file>   files under data/
Another site ID answers 404, another API key 401.
Run from the project root: python3 stubs/cms/cms_server.py
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
with open(os.path.join(HERE, "..", "..", "src", "main", "assets", "AppConfig.json")) as f:
    CONFIG = json.load(f)
SITE_ID = str(CONFIG["SiteID"])
API_V3 = urlparse(CONFIG["APIv3"]).path
API_BASE = urlparse(CONFIG["SiteURL"]).path.rstrip("/") + CONFIG["APIBase"]
TYPES = {".png": "image/png", ".mp3": "audio/mpeg", ".mp4": "video/mp4", ".css": "text/css"}


def load(name):
    with open(os.path.join(DATA, name)) as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        return url.path, query

    def site_ok(self, query):
        if query.get("siteId") != SITE_ID:
            self.send(404, {"Message": "Unknown site"})
            return False
        return True

    def do_POST(self):
        path, query = self.route()
        if path != API_V3 + "/people/authenticate":
            return self.send(404, {"Message": "Not found"})
        if not self.site_ok(query):
            return
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            return self.send(400, {"Message": "Bad request"})
        for user in load("users.json"):
            if user["username"] == body.get("username") and user["password"] == body.get("password"):
                return self.send(200, {"Username": user["username"], "DisplayName": user["displayName"]})
        self.send(401, {"Message": "Invalid username or password"})

    def do_GET(self):
        path, query = self.route()
        if path == API_V3 + "/blogs/posts":
            if self.site_ok(query):
                self.send(200, load("posts.json").get(query.get("pagePartId", ""), []))
            return
        media = re.fullmatch(re.escape(API_BASE) + r"/media_archives/(\d+)/channels\.json", path)
        if media:
            if query.get("api_key") != CONFIG["APIKey"]:
                return self.send(401, {"Message": "Invalid API key"})
            channels = load("media.json").get(media.group(1), [])
            channels.sort(key=lambda c: c["DateStamp"], reverse=query.get("sort") == "desc")
            return self.send(200, channels)
        files = re.fullmatch(r"/assets/([\w.-]+)|/sitefiles/%s/css/([\w.-]+)" % SITE_ID, path, re.IGNORECASE)
        name = files and os.path.join(DATA, "assets" if files.group(1) else "css", files.group(1) or files.group(2))
        if name and os.path.isfile(name):
            with open(name, "rb") as f:
                return self.send(200, f.read(), TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))
        self.send(404, {"Message": "Not found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("cms: " + fmt % args + "\n")


if __name__ == "__main__":
    port = urlparse(CONFIG["SiteURL"]).port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("CMS stand-in on http://localhost:%d" % port, flush=True)
    server.serve_forever()
