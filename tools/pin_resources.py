#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml so that aapt gives every resource under
src/main/res the number the first commit's activity/R.java names for it. Run after adding one."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/quabevia/ict/xsgj/standard/activity/R.java")).read()
ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for name, num in re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)):
        ids[(block.group(1), name)] = num

found = {}
for d in sorted(os.listdir(res)):
    rtype = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        text = open(os.path.join(res, d, f), encoding="utf-8", errors="replace").read()
        if rtype != "values":
            found[(rtype, f.split(".")[0])] = f.split(".")[0]
        elif f not in ("public.xml", "ids.xml"):
            for tag, name in re.findall(r"<(string|color|dimen|style|string-array|array|integer-array|attr)\s+name=\"([\w.]+)\"", text):
                rt = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                found[(rt, name.replace(".", "_"))] = name
        for name in re.findall(r"@\+id/(\w+)", text):
            found[("id", name)] = name

missing = sorted(k for k in found if k not in ids)
if missing:
    sys.exit("not in R.java: %s" % missing)
pub = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
idx = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (rt, name), xmlname in sorted(found.items()):
    pub.append('    <public type="%s" name="%s" id="%s"/>' % (rt, xmlname, ids[(rt, name)]))
    if rt == "id":
        idx.append('    <item type="id" name="%s"/>' % name)
for path, lines in (("public.xml", pub), ("ids.xml", idx)):
    open(os.path.join(res, "values", path), "w").write("\n".join(lines + ["</resources>", ""]))
