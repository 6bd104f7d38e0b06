// Article page script (NewsContentActivity): votes, related news, source card and picture clicks,
// all through the Java bridge "android". isSupport is set by the page: -1 no vote, 1 liked, 0 opposed.

function body_like() {
	if (isSupport != -1) {
		voted();
		return;
	}
	isSupport = 1;
	addOne('like_text', 'like_point');
	android.like();
}

function body_unlike() {
	if (isSupport != -1) {
		voted();
		return;
	}
	isSupport = 0;
	addOne('unlike_text', 'unlike_point');
	android.unlike();
}

function voted() {
	android.warnning(isSupport == 1 ? '您已经赞过了' : '您已经踩过了');
}

// Raises the count and flashes the "+1" image for a moment.
function addOne(textId, pointId) {
	var text = document.getElementById(textId);
	text.innerHTML = (parseInt(text.innerHTML, 10) || 0) + 1;
	var point = document.getElementById(pointId);
	point.style.display = 'block';
	setTimeout(function() {
		point.style.display = 'none';
	}, 800);
}

function newsDetail(id) {
	android.newsDetail(String(id));
}

function orderInfo(id) {
	android.orderInfo(String(id));
}

function setOrder(id) {
	var img = document.getElementById('order_img');
	if (img.src.indexOf('hasOrder.png') != -1) {
		android.warnning('已订阅');
		return;
	}
	img.src = './hasOrder.png';
	android.addOrder(String(id));
}

// A tap on a picture of the article opens the big-picture viewer.
window.onload = function() {
	var imgs = document.getElementById('system_content').getElementsByTagName('img');
	for (var i = 0; i < imgs.length; i++) {
		imgs[i].onclick = function() {
			android.showBigImg(this.getAttribute('src'));
		};
	}
};
