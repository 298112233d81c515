#!/usr/bin/env python3
"""Stand-in for the two "what is my IP" services and for the device hosts' TCP services.

An HTTP server on each port given. As the gateway's proxy it answers every request with the
caller's own address as it sees it: JSON {"ip": "..."} for the /json path, plain text otherwise.
The device hosts run it too, only so that the probe's TCP connects succeed.
Usage: standin_server.py PORT [PORT ...]
"""
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit


class WhatIsMyIp(BaseHTTPRequestHandler):
    def do_GET(self):
        address = self.client_address[0]
        if urlsplit(self.path).path == '/json':
            body, kind = json.dumps({'ip': address}), 'application/json'
        else:
            body, kind = address + '\n', 'text/plain'
        data = body.encode()
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


servers = [ThreadingHTTPServer(('', int(port)), WhatIsMyIp) for port in sys.argv[1:]]
for server in servers[1:]:
    threading.Thread(target=server.serve_forever, daemon=True).start()
servers[0].serve_forever()
