#!/usr/bin/env python3
"""Unpacks each AAR, then copies its res/ with the four textual fixes Debian's aapt (API 29) needs, and
lists the copies and the packages of the AARs whose code reads an R (R.txt not empty) for the
app's aapt call.

usage: fixres.py <dir of .aar files> <unpack dir> <output dir>
writes <output>/<aar>/res/..., <output>/res-dirs.txt (one per line), <output>/packages.txt (a:b:c)
"""
import os, re, shutil, sys, zipfile

aars, src, out = sys.argv[1:4]
shutil.rmtree(src, ignore_errors=True)
shutil.rmtree(out, ignore_errors=True)
for f in os.listdir(aars):
    zipfile.ZipFile(os.path.join(aars, f)).extractall(os.path.join(src, f[:-len('.aar')]))
dirs, packages = [], []

def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    def styleable(m):
        seen, lines = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)|[^<]+|<[^>]*>', m.group(2), re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a) if a.startswith('<attr') else None
            if name:
                if name.group(1) in seen:
                    continue
                seen.add(name.group(1))
                if name.group(1).startswith('android:'):
                    a = re.sub(r'\s+format="[^"]*"', '', a)
            lines.append(a)
        return m.group(1) + ''.join(lines) + m.group(3)
    return re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)

for name in sorted(os.listdir(src)):
    manifest = os.path.join(src, name, 'AndroidManifest.xml')
    rtxt = os.path.join(src, name, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt):
        packages.append(re.search(r'package="([^"]+)"', open(manifest).read()).group(1))
    res = os.path.join(src, name, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    dest = os.path.join(out, name, 'res')
    shutil.copytree(res, dest)
    for root, _, files in os.walk(dest):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(root, f)
            text = open(p, encoding='utf-8').read()
            kind = os.path.basename(root).split('-')[0]
            if kind == 'values':
                text = fix_values(text)
            elif kind == 'layout':
                text = text.replace('"@id/', '"@+id/')
            open(p, 'w', encoding='utf-8').write(text)
    dirs.append(dest)

open(os.path.join(out, 'res-dirs.txt'), 'w').write('\n'.join(dirs) + '\n')
open(os.path.join(out, 'packages.txt'), 'w').write(':'.join(sorted(set(packages))))
