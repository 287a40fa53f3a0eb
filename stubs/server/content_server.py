# Stands in for the app's content server (categories, paged backgrounds and stickers, remote settings) so the app can be run and tested here.
import json, mimetypes, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

PAGE_SIZE = 6
IMAGE_EXTS = (".png", ".jpg", ".jpeg", ".webp")
DATA_DIR = "."


def list_categories(kind):
    root = os.path.join(DATA_DIR, kind)
    names = os.listdir(root) if os.path.isdir(root) else []
    return sorted(d for d in names if os.path.isdir(os.path.join(root, d)))


def list_images(kind, cat):
    folder = os.path.join(DATA_DIR, kind, cat)
    return sorted(f for f in os.listdir(folder) if f.lower().endswith(IMAGE_EXTS))


def to_int(value, default):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def base_url(self):
        return "http://" + self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port) + "/"

    def file_url(self, kind, cat, name):
        return self.base_url() + "files/" + quote("%s/%s/%s" % (kind, cat, name))

    def send_json(self, obj):
        self.send_body(json.dumps(obj).encode("utf-8"), "application/json; charset=utf-8")

    def send_body(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def categories(self, kind):
        data = []
        for i, cat in enumerate(list_categories(kind), start=1):
            images = list_images(kind, cat)
            image = self.file_url(kind, cat, images[0]) if images else ""
            data.append({"id": i, "category_name": cat, "image": image})
        self.send_json({"pages": 1, "cur_page": 1, "status": 1, "data": data})

    def items(self, kind, query):
        cat_id = to_int(query.get("cat_id", [None])[0], 0)
        page = max(1, to_int(query.get("page", [None])[0], 1))
        cats = list_categories(kind)
        if not 1 <= cat_id <= len(cats):
            self.send_json({"pages": 0, "cur_page": page, "status": 0})
            return
        cat = cats[cat_id - 1]
        images = list_images(kind, cat)
        pages = (len(images) + PAGE_SIZE - 1) // PAGE_SIZE
        if page > pages:
            # Past the last page: an empty page.
            self.send_json({"pages": pages, "cur_page": page, "status": 1, "data": []})
            return
        start = (page - 1) * PAGE_SIZE
        data = [{"id": cat_id * 1000 + i + 1,
                 "title": os.path.splitext(name)[0],
                 "image": self.file_url(kind, cat, name)}
                for i, name in enumerate(images[start:start + PAGE_SIZE], start=start)]
        self.send_json({"pages": pages, "cur_page": page, "status": 1, "data": data})

    def serve_file(self, rel):
        parts = unquote(rel).split("/")
        if not rel or any(p in ("", ".", "..") for p in parts):
            return self.send_error(404)
        path = os.path.join(DATA_DIR, *parts)
        if not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.send_body(f.read(), mimetypes.guess_type(path)[0] or "application/octet-stream")

    def config(self):
        settings = {}
        path = os.path.join(DATA_DIR, "settings.json")
        if os.path.isfile(path):
            with open(path, encoding="utf-8") as f:
                settings = {k: str(v) for k, v in json.load(f).items()}
        settings["fab_web_application"] = self.base_url() + "api/"
        settings["fab_web_app_sticker"] = self.base_url() + "sticker/"
        self.send_json(settings)

    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        routes = {
            "/api/categories": lambda: self.categories("backgrounds"),
            "/api/backgrounds": lambda: self.items("backgrounds", query),
            "/sticker/categories": lambda: self.categories("stickers"),
            "/sticker/stickers": lambda: self.items("stickers", query),
            "/config": self.config,
        }
        if url.path in routes:
            routes[url.path]()
        elif url.path.startswith("/files/"):
            self.serve_file(url.path[len("/files/"):])
        else:
            self.send_error(404)


def main():
    global DATA_DIR
    if len(sys.argv) != 3:
        sys.exit("usage: content_server.py PORT DATA_DIR")
    port, DATA_DIR = int(sys.argv[1]), os.path.abspath(sys.argv[2])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("content server on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
