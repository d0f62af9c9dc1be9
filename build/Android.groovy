// The Android side of the Maven build, run at generate-sources (gmavenplus):
// 1. walks the POMs of the AAR dependencies as Gradle would (highest version wins, [x] counts as x),
//    unpacks each AAR under target/aars and puts its classes.jar and libs/*.jar on the class path;
// 2. runs aapt v1 over src/main/res and the AARs' resources, with the ids of the given R.java files
//    pinned, and writes R for the app, the chat part and each AAR package;
// 3. generates the kotlinx.android.synthetic view accessors from the layouts;
// 4. writes Robolectric's test_config.properties.
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.Dependency

def base = project.basedir
def target = new File(project.build.directory)
def aarDir = new File(target, 'aars')
def genRes = new File(target, 'generated-res')
def genJava = new File(target, 'generated-sources/aapt')
def genSynthetic = new File(target, 'generated-sources/synthetic')
def appPackage = 'com.ixlavia.app'

// ---------- 0. The sources that compile so far ----------
// src/main/java is copied to target/main-src without the files that build/excludes.txt lists
// (a colleague may point -Dexcludes.file at a copy of it while bringing more files in).
def mainSrc = new File(target, 'main-src')
def excludesFile = new File(session.userProperties['excludes.file'] ?: new File(base, 'build/excludes.txt').path)
def fs = java.nio.file.FileSystems.default
def excluded = excludesFile.readLines()*.trim().findAll { it && !it.startsWith('#') }.collect { fs.getPathMatcher("glob:$it") }
def javaRoot = new File(base, 'src/main/java').toPath()
mainSrc.deleteDir()
javaRoot.toFile().eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaRoot.relativize(f.toPath())
    if (excluded.any { it.matches(rel) }) return
    def out = new File(mainSrc, rel.toString())
    out.parentFile.mkdirs()
    out.bytes = f.bytes
}

// ---------- 1. AARs ----------
def repoSystem = session.container.lookup('org.eclipse.aether.RepositorySystem')
def cl = repoSystem.class.classLoader
def DefaultArtifact = cl.loadClass('org.eclipse.aether.artifact.DefaultArtifact')
def ArtifactRequest = cl.loadClass('org.eclipse.aether.resolution.ArtifactRequest')
def fetch = { String g, String a, String v, String ext ->
    def req = ArtifactRequest.getDeclaredConstructor().newInstance()
    req.setArtifact(DefaultArtifact.getConstructor(String, String, String, String, String).newInstance(g, a, '', ext, v))
    req.setRepositories(project.remoteProjectRepositories)
    repoSystem.resolveArtifact(session.repositorySession, req).artifact.file
}
def pomCache = [:]
def readPom
readPom = { String g, String a, String v ->
    def key = "$g:$a:$v"
    if (pomCache.containsKey(key)) return pomCache[key]
    def xml = new XmlSlurper().parse(fetch(g, a, v, 'pom'))
    def props = [:]
    def managed = [:]
    if (xml.parent.size()) {
        def p = readPom(xml.parent.groupId.text(), xml.parent.artifactId.text(), xml.parent.version.text())
        props.putAll(p.props); managed.putAll(p.managed)
    }
    props['project.version'] = xml.version.text() ?: xml.parent.version.text()
    props['project.groupId'] = xml.groupId.text() ?: xml.parent.groupId.text()
    props['pom.version'] = props['project.version']
    xml.properties.'*'.each { props[it.name()] = it.text() }
    def expand = { String s -> s?.replaceAll(/\$\{([^}]+)\}/) { all, k -> props[k] ?: all } }
    xml.dependencyManagement.dependencies.dependency.each {
        managed["${expand(it.groupId.text())}:${expand(it.artifactId.text())}"] = expand(it.version.text())
    }
    def deps = xml.dependencies.dependency.findAll {
        def scope = it.scope.text() ?: 'compile'
        (scope in ['compile', 'runtime']) && it.optional.text() != 'true'
    }.collect {
        def dg = expand(it.groupId.text()), da = expand(it.artifactId.text())
        [g: dg, a: da, v: expand(it.version.text()) ?: managed["$dg:$da"], type: it.type.text()]
    }
    def pom = [props: props, managed: managed, deps: deps, packaging: xml.packaging.text() ?: 'jar']
    pomCache[key] = pom
    pom
}
def plainVersion = { String v -> v.replaceAll(/^[\[(]([^,\])]*).*$/, '$1') }
def forced = project.dependencyManagement?.dependencies?.collectEntries { ["$it.groupId:$it.artifactId".toString(), it.version] } ?: [:]
def onClassPath = project.artifacts.findAll { it.type != "aar" }.collect { "$it.groupId:$it.artifactId".toString() } as Set
def chosen = [:]
def queue = project.artifacts.findAll { it.type == 'aar' }.collect { [g: it.groupId, a: it.artifactId, v: it.baseVersion] }
while (queue) {
    def d = queue.remove(0)
    def ga = "$d.g:$d.a".toString()
    if (d.g == 'org.jetbrains.kotlin' || ga in onClassPath || !d.v) continue
    def v = forced[ga] ?: plainVersion(d.v)
    if (chosen[ga] && new ComparableVersion(chosen[ga]) >= new ComparableVersion(v)) continue
    try { queue.addAll(readPom(d.g, d.a, v).deps) }
    catch (e) { log.warn("Not served, left out: $ga:$v"); continue }
    chosen[ga] = v
}
def jars = []
def aars = []
chosen.each { ga, v ->
    def (g, a) = ga.split(':')
    def file
    try { file = fetch(g, a, v, readPom(g, a, v).packaging == 'aar' ? 'aar' : 'jar') }
    catch (e) { file = fetch(g, a, v, 'aar') }
    if (file.name.endsWith('.aar')) {
        def dir = new File(aarDir, "$g-$a-$v")
        if (!dir.exists()) {
            new java.util.zip.ZipFile(file).withCloseable { zip ->
                zip.entries().each { e ->
                    def out = new File(dir, e.name)
                    if (e.directory) { out.mkdirs(); return }
                    out.parentFile.mkdirs()
                    out.bytes = zip.getInputStream(e).bytes
                }
            }
            patchResources(new File(dir, 'res'))
        }
        aars << dir
        def classes = new File(dir, 'classes.jar')
        if (classes.exists()) jars << (g.startsWith('androidx') ? classes : jetify(classes))
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << it }
    } else {
        jars << file
    }
}
jars.each { jar ->
    def dep = new Dependency(groupId: 'aar', artifactId: jar.absolutePath.replaceAll(/[^A-Za-z0-9.]+/, '_'),
            version: '0', scope: 'system', systemPath: jar.absolutePath)
    project.dependencies.add(dep)
}
project.setDependencyArtifacts(null)
project.setResolvedArtifacts(null)

// Some AARs still name the old support library (Gradle's Jetifier maps them when it builds an app):
// rewrite those class names to their AndroidX ones in a copy of classes.jar.
def jetify(File jar) {
    def out = new File(jar.parentFile, 'classes-androidx.jar')
    if (out.exists()) return out
    def table = [['android/support/annotation/', 'androidx/annotation/'],
               ['android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'],
               ['android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'],
               ['android/support/v4/app/', 'androidx/fragment/app/'],
               ['android/support/v4/content/', 'androidx/core/content/'],
               ['android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'],
               ['android/support/v4/view/', 'androidx/core/view/'],
               ['android/support/v4/widget/', 'androidx/core/widget/'],
               ['android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView']]
    def remapper = new org.objectweb.asm.commons.Remapper() {
        String map(String name) {
            def m = table.find { name.startsWith(it[0]) }
            m ? m[1] + name.substring(m[0].length()) : name
        }
    }
    new java.util.zip.ZipFile(jar).withCloseable { zip ->
        new java.util.zip.ZipOutputStream(new FileOutputStream(out)).withCloseable { zout ->
            zip.entries().each { e ->
                if (e.directory) return
                def bytes = zip.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def writer = new org.objectweb.asm.ClassWriter(0)
                    new org.objectweb.asm.ClassReader(bytes).accept(new org.objectweb.asm.commons.ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                zout.putNextEntry(new java.util.zip.ZipEntry(e.name))
                zout.write(bytes)
                zout.closeEntry()
            }
        }
    }
    out
}

// aapt v1 rejects some newer resource forms: patch the unpacked copies.
def patchResources(File res) {
    if (!res.exists()) return
    res.eachDir { if (it.name =~ /-v(3\d|[4-9]\d)\b/) it.deleteDir() }
    def macros = [:]
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { all, n, val -> macros[n] = val.trim() }
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.text
        def o = t
        t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
        t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
        t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<attr\b[^>]*name="android:[^>]*>/) { String a -> a.replaceAll(/\s+format="[^"]*"/, '') }
        t = t.replaceAll(/\s+android:lStar="[^"]*"/, '')
        t = t.replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
        t = t.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
        if (f.parentFile.name.startsWith('layout')) t = t.replaceAll(/"@id\//, '"@+id/')
        t = t.replaceAll(/(?s)<declare-styleable name="[^"]+">.*?<\/declare-styleable>/) { String s ->
            def seen = [] as Set
            s.replaceAll(/\s*<attr name="([^"]+)"[^>]*\/>/) { all, n -> seen.add(n) ? all : '' }
        }
        if (t != o) f.text = t
    }
}

// ---------- 2. aapt ----------
def res = new File(base, 'src/main/res')
def present = [:].withDefault { [] as Set }
genRes.deleteDir()
[res].findAll { it.exists() }.each { dir ->
    dir.eachDir { d ->
        def type = d.name.split('-')[0]
        if (type == 'values') {
            d.eachFileMatch(~/.*\.xml/) { f ->
                def xml = new XmlSlurper().parse(f)
                xml.'*'.each { e ->
                    def t = e.name() == 'item' ? e.@type.text() : e.name().replace('string-array', 'array').replace('integer-array', 'array')
                    if (e.name() == 'declare-styleable') e.attr.each { a -> if (a.@format.text()) present['attr'] << a.@name.text() }
                    else present[t] << e.@name.text()
                }
            }
        } else {
            d.eachFile { f -> present[type] << f.name.replaceAll(/(\.9)?\.[^.]+$/, '') }

        }
    }
}
def given = [:].withDefault { [:] }
['app', 'im'].each { p ->
    def type = null
    new File(base, "src/main/java/com/ixlavia/$p/R.java").eachLine { l ->
        def m = l =~ /static final class (\w+)/
        if (m) type = m[0][1]
        m = l =~ /int (\w+) = (\d+);/
        if (m && type != 'styleable') given[type][m[0][1]] = m[0][2] as long
    }
}
new File(genRes, 'values').mkdirs()
def pub = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
def ids = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
given.each { type, entries ->
    entries.each { name, id ->
        if (type == 'id' && !(name in present['id'])) ids << "    <item type=\"id\" name=\"$name\"/>\n"
        else if (type != 'id' && !(name in present[type])) return
        if (type == 'attr') id = 0x7f010000L | (id & 0xffff)
        if (type == 'anim') id = 0x7f020000L | (id & 0xffff)
        pub << "    <public type=\"$type\" name=\"$name\" id=\"0x${Long.toHexString(id)}\"/>\n"
    }
}
new File(genRes, 'values/public.xml').text = pub.append('</resources>\n').toString()
new File(genRes, 'values/pinned_ids.xml').text = ids.append('</resources>\n').toString()

def extraPackages = aars.findAll { new File(it, 'R.txt').exists() && new File(it, 'R.txt').length() > 0 }.collect {
    new XmlSlurper().parse(new File(it, 'AndroidManifest.xml')).@package.text()
}.unique() + ['com.ixlavia.im', 'com.ixlavia.easyjourney']
genJava.deleteDir(); genJava.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', genJava.path, '-F', new File(target, 'resources.ap_').path,
           '-S', genRes.path]
if (res.exists()) cmd += ['-S', res.path]
if (new File(base, 'src/main/assets').exists()) cmd += ['-A', new File(base, 'src/main/assets').path]
aars.each { if (new File(it, 'res').exists()) cmd += ['-S', new File(it, 'res').path] }
cmd += ['--extra-packages', extraPackages.join(':')]
def proc = cmd.execute()
def out = new StringBuffer()
proc.consumeProcessOutput(out, out)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$out")

// android:lStar (API 31) is not in Debian's framework-res, so aapt left it out of ColorStateListItem; androidx.core
// reads ColorStateListItem_android_lStar on SDK 31 and up. Put it back at its place in the sorted array.
genJava.eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def t = f.text
    def sm = t =~ /(?s)int\[\] ColorStateListItem = \{\s*([^}]*?)\s*\};/
    if (!sm.find()) return
    def attrs = sm.group(1).split(/,\s*/).collect { Long.decode(it.trim()) }
    int at = attrs.findIndexOf { it > 0x01010647L }
    if (at < 0) at = attrs.size()
    attrs.add(at, 0x01010647L)
    t = t.substring(0, sm.start(1)) + attrs.collect { String.format('0x%08x', it) }.join(', ') + t.substring(sm.end(1))
    t = t.replaceAll(/(ColorStateListItem_\w+ = )(\d+);/) { all, p, i -> i.toInteger() >= at ? "${p}${i.toInteger() + 1};" : all }
    f.text = t.replaceFirst(/public static final int ColorStateListItem_alpha/,
            "public static final int ColorStateListItem_android_lStar = $at;\n        public static final int ColorStateListItem_alpha")
}

// ---------- 3. kotlinx.android.synthetic ----------
genSynthetic.deleteDir()
def viewPackages = ['View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView']
if (res.exists()) res.eachDir { d ->
    if (!d.name.startsWith('layout')) return
    d.eachFileMatch(~/.*\.xml/) { f ->
        def layout = f.name - '.xml'
        def views = [:]
        new XmlSlurper().parse(f).depthFirst().each { e ->
            def id = e.'@android:id'.text() ?: e.attributes().find { k, v -> k.endsWith('id') && v.startsWith('@') }?.value
            def m = id =~ /@\+?id\/(\w+)/
            if (!m) return
            def tag = e.name()
            def type = tag.contains('.') ? tag : tag in viewPackages ? "android.view.$tag" :
                    tag == 'WebView' ? 'android.webkit.WebView' : tag in ['include', 'merge', 'fragment', 'view'] ? 'android.view.View' : "android.widget.$tag"
            views.putIfAbsent(m[0][1], type)
        }
        def pkg = "kotlinx.android.synthetic.main.$layout"
        def sb = new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\")\npackage $pkg\n\nimport com.ixlavia.app.R\n\n")
        def vb = new StringBuilder("package ${pkg}.view\n\nimport com.ixlavia.app.R\n\n")
        views.each { n, t ->
            sb << "val android.app.Activity.$n: $t get() = findViewById(R.id.$n)\n"
            sb << "val android.app.Dialog.$n: $t get() = findViewById(R.id.$n)\n"
            sb << "val androidx.fragment.app.Fragment.$n: $t get() = requireView().findViewById(R.id.$n)\n"
            vb << "val android.view.View.$n: $t get() = findViewById(R.id.$n)\n"
        }
        def dir = new File(genSynthetic, pkg.replace('.', '/'))
        new File(dir, 'view').mkdirs()
        new File(dir, 'Synthetic.kt').text = sb.toString()
        new File(dir, 'view/Synthetic.kt').text = vb.toString()
    }
}

// ---------- 4. Robolectric ----------
def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_resources=${res.path}
android_merged_assets=${new File(base, 'src/main/assets').path}
android_resource_apk=${new File(target, 'resources.ap_').path}
android_custom_package=$appPackage
"""

[genJava, genSynthetic, new File(base, 'stubs/libs')].each { if (it.exists()) project.addCompileSourceRoot(it.path) }
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
