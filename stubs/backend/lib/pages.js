'use strict';
// Back-end stand-in: the web pages the app shows in its WebViews (sign-in, registration, the tab
// pages). Small pages that play the page's side of the app's JavaScript bridge (NativeApp) where
// a WebView runs scripts; under Robolectric no script runs and the page is just a page.

function escapeHtml(text) {
    return String(text).replace(/[&<>"']/g, (c) => ({
        '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;',
    })[c]);
}

function page(title, body, script) {
    return `<!DOCTYPE html>
<html lang="en">
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>${escapeHtml(title)}</title>
</head>
<body>
<h1>${escapeHtml(title)}</h1>
${body}
<script>
function nativeApp() { return (typeof NativeApp !== 'undefined') ? NativeApp : null; }
${script || ''}
</script>
</body>
</html>
`;
}

// Posts JSON to the stand-in's API and hands the token to the app; shows the error otherwise.
const SUBMIT_SCRIPT = `
function submitForm(form, address) {
  var data = {};
  for (var i = 0; i < form.elements.length; i++) {
    var field = form.elements[i];
    if (field.name) { data[field.name] = field.value; }
  }
  var request = new XMLHttpRequest();
  request.open('POST', address);
  request.setRequestHeader('Content-Type', 'application/json');
  request.onload = function () {
    var answer = {};
    try { answer = JSON.parse(request.responseText); } catch (e) {}
    if (request.status >= 200 && request.status < 300 && answer.id_token) {
      document.getElementById('message').textContent = 'Signed in';
      if (nativeApp()) { nativeApp().loginOk(answer.id_token); }
    } else {
      document.getElementById('message').textContent = answer.detail || ('Failed: ' + request.status);
    }
  };
  request.send(JSON.stringify(data));
  return false;
}
if (nativeApp()) { nativeApp().loginVideoReady(); }
`;

function signIn() {
    return page('Sign in', `
<form id="sign-in" onsubmit="return submitForm(this, '/api/authenticate')">
<p><label>Email <input name="username" type="email" autocomplete="username"></label></p>
<p><label>Password <input name="password" type="password" autocomplete="current-password"></label></p>
<p><button type="submit">Sign in</button></p>
</form>
<p id="message"></p>
<p><a href="/login/registration">Create an account</a></p>`, SUBMIT_SCRIPT);
}

function registration() {
    return page('Create an account', `
<form id="registration" onsubmit="return submitForm(this, '/api/register')">
<p><label>First name <input name="firstName"></label></p>
<p><label>Last name <input name="lastName"></label></p>
<p><label>Email <input name="email" type="email" autocomplete="username"></label></p>
<p><label>Password <input name="password" type="password" autocomplete="new-password"></label></p>
<p><button type="submit">Create account</button></p>
</form>
<p id="message"></p>
<p><a href="/login/sign-in">Sign in</a></p>`, SUBMIT_SCRIPT);
}

// The app calls handleAppState(state, payload) on the More and Workout log pages.
const APP_STATE_SCRIPT = `
function handleAppState(state, payload) {
  var item = document.createElement('li');
  item.textContent = state + ' ' + (payload || '');
  document.getElementById('app-states').appendChild(item);
}
`;

function tab(title, text) {
    return page(title, `<p>${escapeHtml(text)}</p>
<ul id="app-states"></ul>`, APP_STATE_SCRIPT);
}

function more() {
    return page('More', `
<ul>
<li><button onclick="nativeApp() && nativeApp().importSession()">Import sessions</button></li>
<li><button onclick="nativeApp() && nativeApp().firmwareUpdate()">Update device firmware</button></li>
<li><button onclick="nativeApp() && nativeApp().showTutorial()">Tutorial</button></li>
<li><button onclick="nativeApp() && nativeApp().about()">About</button></li>
<li><button onclick="nativeApp() && nativeApp().logoutOk()">Sign out</button></li>
</ul>
<ul id="app-states"></ul>`, APP_STATE_SCRIPT);
}

function text(title, body) {
    return page(title, `<p>${escapeHtml(body)}</p>`);
}

const PAGES = {
    '/': () => page('Logbook', '<p><a href="/login/sign-in">Sign in</a></p>'),
    '/login': signIn,
    '/login/sign-in': signIn,
    '/login/registration': registration,
    '/workout-log': () => tab('Workout log', 'Your imported sessions and workouts.'),
    '/live': () => tab('Live', 'Live data of the boats streaming now.'),
    '/more-native': more,
    '/stream-unauthorized': () => tab('Live', 'Sign in with a full account to watch live data.'),
    '/unauthorized': () => tab('Workout log', 'Sign in with a full account to keep a workout log.'),
    '/privacy': () => text('Privacy policy', 'How the logbook keeps and uses your data.'),
    '/terms': () => text('Terms and conditions', 'The terms of using the logbook.'),
};

/** The page for a path, or null. */
function pageFor(pathname) {
    const normalised = pathname.length > 1 ? pathname.replace(/\/+$/, '') : pathname;
    const make = PAGES[normalised];
    return make ? make() : null;
}

function notFound(pathname) {
    return page('Not found', `<p>No page at ${escapeHtml(pathname)}.</p><p><a href="/">Logbook</a></p>`);
}

module.exports = { pageFor, notFound, PAGE_PATHS: Object.keys(PAGES) };
