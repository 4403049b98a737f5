#!/usr/bin/env python3
"""Generates a view binding class for each layout in src/main/res/layout, as Android's view binding does,
except where src already holds one. Usage: viewbinding.py BASEDIR OUTDIR PACKAGE"""
import os, sys, xml.etree.ElementTree as ET

base, out, pkg = sys.argv[1:4]
ANDROID = "{http://schemas.android.com/apk/res/android}"
VIEWS = {"View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"}
layouts = os.path.join(base, "src/main/res/layout")
have = os.path.join(base, "src/main/java", pkg.replace(".", "/"), "databinding")
gen = os.path.join(out, pkg.replace(".", "/"), "databinding")
os.makedirs(gen, exist_ok=True)


def camel(name, upper):
    parts = [p for p in name.split("_") if p]
    s = "".join(p[0].upper() + p[1:] for p in parts)
    return s if upper else s[0].lower() + s[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return ("android.view." if tag in VIEWS else "android.widget.") + tag


for file in sorted(os.listdir(layouts)):
    if not file.endswith(".xml"):
        continue
    layout = file[:-4]
    cls = camel(layout, True) + "Binding"
    if os.path.exists(os.path.join(have, cls + ".java")):
        continue
    root = ET.parse(os.path.join(layouts, file)).getroot()
    fields = []  # (name, type, lookup expression)
    for el in root.iter():
        vid = el.get(ANDROID + "id", "")
        if not vid.startswith(("@+id/", "@id/")):
            continue
        rid = "R.id." + vid.split("/", 1)[1]
        if el.tag == "include":
            inc = camel(el.get("layout").split("/", 1)[1], True) + "Binding"
            fields.append((camel(vid.split("/", 1)[1], False), inc, f"{inc}.bind(find(rootView, {rid}))"))
        elif el is not root and el.tag not in ("fragment", "requestFocus"):
            t = view_class(el.tag)
            fields.append((camel(vid.split("/", 1)[1], False), t, f"({t}) find(rootView, {rid})"))
    rt = view_class(root.tag)
    lines = [f"// Generated from res/layout/{file} by build/viewbinding.py.",
             f"package {pkg}.databinding;", "",
             "import android.view.LayoutInflater;", "import android.view.View;", "import android.view.ViewGroup;",
             "import androidx.viewbinding.ViewBinding;", f"import {pkg}.R;", "",
             f"public final class {cls} implements ViewBinding {{",
             f"  private final {rt} rootView;"]
    lines += [f"  public final {t} {n};" for n, t, _ in fields]
    lines += [f"  private {cls}({', '.join([rt + ' rootView'] + [t + ' ' + n for n, t, _ in fields])}) {{",
              "    this.rootView = rootView;"] + [f"    this.{n} = {n};" for n, _, _ in fields] + ["  }",
              f"  @Override public {rt} getRoot() {{ return rootView; }}",
              f"  public static {cls} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}",
              f"  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
              f"    View root = inflater.inflate(R.layout.{layout}, parent, false);",
              "    if (attachToParent) parent.addView(root);",
              "    return bind(root);", "  }",
              f"  public static {cls} bind(View rootView) {{",
              f"    return new {cls}({', '.join([f'({rt}) rootView'] + [e for _, _, e in fields])});", "  }",
              "  private static View find(View rootView, int id) {",
              "    View view = rootView.findViewById(id);",
              "    if (view == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(id));",
              "    return view;", "  }", "}", ""]
    open(os.path.join(gen, cls + ".java"), "w", encoding="utf-8").write("\n".join(lines))
