/*
 * The script of the .zxd reader's pages (reader234.html, reader1.html, index.html). The Java side
 * (OcsReadFragment, OcsCompareActivity_New, ReadWebView, OcsReadView) calls the functions below by
 * name, and the page calls back through OcsReadFragment.callClient_json(json) with an "action".
 */
var linked = false;
var current = 'content';

function post(obj) {
    return OcsReadFragment.callClient_json(JSON.stringify(obj));
}

/** Asks for the chapter (LoadChapter), shows it, and tells the Java side it is done (loadEnd). */
function loadChapter() {
    var data = JSON.parse(post({action: 'LoadChapter'})).data;
    // The chapter itself is the content part, unless it is an explanation (OcsReadFragment.initView).
    var type = String(data.provisiontype).toLowerCase();
    current = type.indexOf('content') > -1 || type.indexOf('other') > -1 ? 'content' : 'article';
    show('content', data.pageDateJson, data.path);
    show('article', data.articleJson, data.path);
    markNotes(data);
    post({action: 'loadEnd'});
}

function show(type, chapter, path) {
    var section = document.getElementById(type);
    if (!section) {
        return;
    }
    section.innerHTML = '';
    var doc = chapter && chapter.ocsDocument;
    if (doc && doc.documentContent) {
        addEntities(section, doc.documentContent.chapterEntityObjs, path);
    }
}

function addEntities(parent, entities, path) {
    for (var i = 0; entities && i < entities.length; i++) {
        var entity = entities[i];
        var div = document.createElement('div');
        div.id = entity.ocsSign;
        div.setAttribute('data-mandatory', entity.mandatoryProvision);
        var shows = entity.chapterShowObjs || [];
        for (var j = 0; j < shows.length; j++) {
            var s = shows[j];
            if (s.ocsUnit) {
                addUnit(div, s.ocsUnit, path);
            }
            for (var k = 0; s.ocsUnits && k < s.ocsUnits.length; k++) {
                addUnit(div, s.ocsUnits[k], path);
            }
            addEntities(div, s.chapterEntityObjs, path);
        }
        parent.appendChild(div);
    }
}

function addUnit(parent, unit, path) {
    var div = document.createElement('div');
    div.id = unit.ocsSign;
    div.className = 'unit';
    var containers = unit.containerObjs || [];
    for (var i = 0; i < containers.length; i++) {
        var c = containers[i];
        var p = document.createElement('p');
        if (c.type && c.type.indexOf('picture') > -1) {
            for (var j = 0; c.pictureImageArray && j < c.pictureImageArray.length; j++) {
                p.appendChild(image(path, c.pictureImageArray[j]));
            }
        } else {
            var elements = c.elementObjs || [];
            for (var k = 0; k < elements.length; k++) {
                var e = elements[k];
                var type = (e.type || '').toLowerCase();
                if (type === 'text' || type === 'number') {
                    p.appendChild(document.createTextNode(e.value || ''));
                } else if (type === 'space') {
                    p.appendChild(document.createTextNode(new Array((e.number > 0 ? e.number : 0) + 1).join('\u2002')));
                } else if (type === 'image') {
                    p.appendChild(image(path, e.src));
                }
            }
        }
        div.appendChild(p);
    }
    parent.appendChild(div);
}

function image(path, src) {
    var img = document.createElement('img');
    img.src = 'file://' + path + src;
    img.style.maxWidth = '100%';
    img.onclick = function (ev) {
        ev.stopPropagation();
        post({action: 'imgClick', src: img.src});
    };
    return img;
}

/** A mark after the unit that a note was made on; a tap on it shows the note (clickNote). */
function markNotes(data) {
    var marks = document.querySelectorAll('.note');
    for (var i = 0; i < marks.length; i++) {
        marks[i].parentNode.removeChild(marks[i]);
    }
    var lists = [data.notesJson_text, data.notesJson_article];
    for (var j = 0; j < lists.length; j++) {
        var notes = (lists[j] && lists[j].notes) || [];
        for (var k = 0; k < notes.length; k++) {
            NoteAdd(notes[k]);
        }
    }
}

function NoteAdd(note) {
    if (typeof note === 'string') {
        note = JSON.parse(note);
    }
    var sel = note.selectobj;
    var unit = sel && sel.contents && document.getElementById(sel.startOcsUnitSign);
    if (!unit) {
        return;
    }
    var mark = document.createElement('sup');
    mark.className = 'note';
    mark.setAttribute('data-guid', note.guid);
    mark.appendChild(document.createTextNode('[注]'));
    mark.onclick = function (ev) {
        ev.stopPropagation();
        post({action: 'clickNote', noteSid: note.guid});
    };
    unit.appendChild(mark);
}

function freshNote(json) {
    markNotes(typeof json === 'string' ? JSON.parse(json) : json);
}

/** guids: one guid or several joined with commas. */
function notesFormHide(guids) {
    var ids = String(guids).split(',');
    for (var i = 0; i < ids.length; i++) {
        var mark = document.querySelector('.note[data-guid="' + ids[i] + '"]');
        if (mark) {
            mark.parentNode.removeChild(mark);
        }
    }
}

function NotesBoxRollAndShow(guid) {
    var mark = document.querySelector('.note[data-guid="' + guid + '"]');
    if (mark) {
        mark.scrollIntoView();
        post({action: 'clickNote', noteSid: guid});
    }
}

/** The selection as the Java side reads it: selectType, contents and the unit it starts in. */
function selection() {
    var sel = window.getSelection();
    if (!sel || sel.rangeCount === 0 || sel.toString().length === 0) {
        return null;
    }
    var node = sel.getRangeAt(0).startContainer;
    var unit = null;
    var type = 'content';
    for (; node; node = node.parentNode) {
        if (!unit && node.className === 'unit') {
            unit = node.id;
        }
        if (node.id === 'content' || node.id === 'article') {
            type = node.id;
        }
    }
    return {selectType: type, contents: sel.toString(), startOcsUnitSign: unit};
}

/** What the Java's copy reads (clickCopy): the selected text alone, so that its 100-character limit falls on the text. */
function copy() {
    var sel = selection();
    return sel ? {contents: sel.contents} : null;
}

function getNoteSelect() {
    var sel = selection();
    if (sel) {
        post({action: 'NotePost', selectObj: sel, notespostid: 0});
    }
    return sel;
}

function getSelectionRect() {
    var sel = window.getSelection();
    if (!sel || sel.rangeCount === 0) {
        return null;
    }
    var r = sel.getRangeAt(0).getBoundingClientRect();
    return {left: Math.round(r.left), top: Math.round(r.top), right: Math.round(r.right), bottom: Math.round(r.bottom)};
}

function clearSelection() {
    window.getSelection().removeAllRanges();
}

/** hex: the colour without '#'; dark backgrounds get light text. */
function changeBgColor(hex) {
    var rgb = parseInt(hex, 16);
    var light = ((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255) > 384;
    document.body.style.background = '#' + hex;
    document.body.style.color = light ? '#222222' : '#CCCCCC';
}

function chanSize(size) {
    document.body.style.fontSize = size + 'pt';
}

/** The text reflows by itself after a size change; nothing more to do. */
function reLoadSize() {
}

/** 2 fusion (the chapter with its other part), 4 traditional (the chapter alone), 3 its mandatory provisions. */
function SwitchShowType(type) {
    var other = document.getElementById(current === 'content' ? 'article' : 'content');
    if (other) {
        other.style.display = type == 2 ? '' : 'none';
    }
    var entities = document.querySelectorAll('[data-mandatory]');
    for (var i = 0; i < entities.length; i++) {
        entities[i].style.display = type == 3 && entities[i].getAttribute('data-mandatory') !== 'yes' ? 'none' : '';
    }
    return type;
}

/** Shows or hides the other part that goes with the chapter (its explanation, or what it explains). */
function ArticleAct() {
    var other = document.getElementById(current === 'content' ? 'article' : 'content');
    if (other) {
        other.style.display = other.style.display === 'none' ? '' : 'none';
    }
}

/** keys: one or several search words joined with commas; each is marked where it stands. */
function showKeywords(keys) {
    var words = String(keys).split(',');
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var texts = [];
    while (walker.nextNode()) {
        texts.push(walker.currentNode);
    }
    var first = null;
    for (var i = 0; i < texts.length; i++) {
        for (var w = 0; w < words.length; w++) {
            var word = words[w];
            var node = texts[i];
            var at = word ? node.nodeValue.indexOf(word) : -1;
            if (at > -1) {
                var hit = node.splitText(at);
                hit.splitText(word.length);
                var mark = document.createElement('mark');
                hit.parentNode.replaceChild(mark, hit);
                mark.appendChild(hit);
                first = first || mark;
                break;
            }
        }
    }
    if (first) {
        first.scrollIntoView();
    }
}

/** type: the chapter type ('content' ...); index: the unit being read aloud. */
function androidReadingWord(type, index) {
    var old = document.querySelectorAll('.reading');
    for (var i = 0; i < old.length; i++) {
        old[i].className = 'unit';
    }
    var section = document.getElementById(type.indexOf('content') > -1 ? 'content' : 'article') || document.body;
    var unit = section.querySelectorAll('.unit')[index];
    if (unit) {
        unit.className = 'unit reading';
        unit.scrollIntoView();
    }
}

/** An image at the bottom; a tap on it is guangClick, its close mark (closable '1') guangClose. */
function showBottomAd(src, closable) {
    hideBottomAd();
    var ad = document.createElement('div');
    ad.id = 'bottom_ad';
    var img = document.createElement('img');
    img.src = src;
    img.style.maxWidth = '100%';
    img.onclick = function (ev) {
        ev.stopPropagation();
        post({action: 'guangClick'});
    };
    ad.appendChild(img);
    if (closable == '1') {
        var close = document.createElement('span');
        close.appendChild(document.createTextNode('×'));
        close.onclick = function (ev) {
            ev.stopPropagation();
            post({action: 'guangClose'});
        };
        ad.appendChild(close);
    }
    document.body.appendChild(ad);
}

function hideBottomAd() {
    var ad = document.getElementById('bottom_ad');
    if (ad) {
        ad.parentNode.removeChild(ad);
    }
}

/** Compare page: '1' scrolls the two chapters together, '0' each on its own. */
function androidControlRollSyn(on) {
    linked = on == '1';
}

function follow(from, to) {
    if (linked && from.scrollHeight > from.clientHeight) {
        to.scrollTop = from.scrollTop / (from.scrollHeight - from.clientHeight) * (to.scrollHeight - to.clientHeight);
    }
}

/** Started by the pages once loaded: a tap on the page shows or hides the reader's menu (showMenu). */
function start() {
    document.body.onclick = function () {
        post({action: 'showMenu'});
    };
    loadChapter();
}
