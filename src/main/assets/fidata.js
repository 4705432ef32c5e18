javascript:
/* Injected by the music store screen into the store's pages once they have loaded (the screen joins
   the lines with spaces and loads them as one javascript: address, so only block comments here).
   It tells the app, through alert() with a JSON message, of the login the user sends and of the
   preview buttons the user taps, and fills in a saved login. */
var isInAppPreviewAvailable = isInAppPreviewAvailable || false;
function fidataSend(message) {
    alert(JSON.stringify(message));
}
function fidataLoginFields() {
    var password = document.querySelector('input[type=password]');
    var user = password && password.form ? password.form.querySelector('input[type=email], input[type=text]') : null;
    return {user: user, password: password};
}
function autocomplete(username, password) {
    var fields = fidataLoginFields();
    if (fields.user && fields.password) {
        fields.user.value = username;
        fields.password.value = password;
    }
}
function auditionSetup() {
    var fields = fidataLoginFields();
    if (fields.password && fields.password.form) {
        fields.password.form.addEventListener('submit', function () {
            fidataSend({type: 'autocomplete', location: location.host + location.pathname,
                username: fields.user ? fields.user.value : '', password: fields.password.value});
        });
    }
    if (!isInAppPreviewAvailable) {
        return;
    }
    document.querySelectorAll('[data-album-id][data-track-no]').forEach(function (button) {
        button.addEventListener('click', function (event) {
            event.preventDefault();
            fidataSend({type: 'eonkyo_playback', album_id: button.getAttribute('data-album-id'),
                track_no: Number(button.getAttribute('data-track-no'))});
        });
    });
    document.querySelectorAll('[data-material-no]').forEach(function (button) {
        button.addEventListener('click', function (event) {
            event.preventDefault();
            fidataSend({type: 'mora_playback', materialNo: Number(button.getAttribute('data-material-no')),
                title: button.getAttribute('data-title'), artistName: button.getAttribute('data-artist'),
                packageTitle: button.getAttribute('data-package'), imageUrl: button.getAttribute('data-image'),
                listenUrl: button.getAttribute('data-listen')});
        });
    });
}
