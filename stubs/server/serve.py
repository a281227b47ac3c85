#!/usr/bin/env python3
"""Stand-in for the app's servers: the S3 folder (external_s3_folder_url) and the server-time API
(server_time_base_url, ServerApiClientService.getServerTime).
GET /s3/<name> serves the file s3/<name>; GET /api/server-time?timeZone=<zone> answers
{"datetime": "yyyy-MM-ddTHH:mm:ss", "timezone": <zone>}, the current time in that zone.
Run: python3 stubs/server/serve.py [port]   (127.0.0.1, default port 8765)"""
import json, os, sys
from datetime import datetime
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs
from zoneinfo import ZoneInfo

S3 = os.path.join(os.path.dirname(os.path.abspath(__file__)), "s3")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/api/server-time":
            try:
                zone = parse_qs(url.query)["timeZone"][0]
                now = datetime.now(ZoneInfo(zone)).strftime("%Y-%m-%dT%H:%M:%S")
            except Exception:
                return self.send_error(400)
            return self.answer(json.dumps({"datetime": now, "timezone": zone}).encode())
        name = url.path[len("/s3/"):]
        path = os.path.join(S3, name)
        if not url.path.startswith("/s3/") or "/" in name or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.answer(f.read())

    def answer(self, body):
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"Serving on http://127.0.0.1:{port}/", flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
