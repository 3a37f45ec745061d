#!/usr/bin/env python3
"""Stand-in for the update check server that AppVersionManager posts to
(http://mobile.api.example/check), which can't be had here.

It answers a POST to /check by reading the form field phoneType and returning that phone
type's newest version from versions.properties beside this file, or an answer saying the
phone type is unknown. It listens on 127.0.0.1, port 80 unless another is given:

    python3 stubs/check_server.py [port]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

VERSIONS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "versions.properties")


def newest_version(phone_type):
    with open(VERSIONS, encoding="utf-8") as data:
        for line in data:
            key, _, version = line.strip().partition("=")
            if key == phone_type:
                return version
    return None


class CheckHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/check":
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        phone_type = form.get("phoneType", [""])[0]
        version = newest_version(phone_type)
        if version is None:
            answer = {"code": 1, "msg": "unknown phone type: " + phone_type}
        else:
            answer = {"code": 0, "phoneType": phone_type, "version": version}
        body = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    HTTPServer(("127.0.0.1", port), CheckHandler).serve_forever()
