// Finger painting on a full-screen canvas, in the colour the page sets as ink.
var c=document.getElementById('c'),g=c.getContext('2d'),down=false,lx=0,ly=0;
c.width=window.innerWidth;c.height=window.innerHeight;
g.lineWidth=8;g.lineCap='round';g.lineJoin='round';g.strokeStyle=ink;
function pt(e){var t=e.touches?e.touches[0]:e;return[t.clientX,t.clientY];}
function start(e){e.preventDefault();down=true;var p=pt(e);lx=p[0];ly=p[1];move(e);}
function move(e){if(!down)return;e.preventDefault();var p=pt(e);
g.beginPath();g.moveTo(lx,ly);g.lineTo(p[0],p[1]);g.stroke();lx=p[0];ly=p[1];}
function end(){down=false;}
c.addEventListener('touchstart',start);c.addEventListener('touchmove',move);
c.addEventListener('touchend',end);c.addEventListener('mousedown',start);
c.addEventListener('mousemove',move);window.addEventListener('mouseup',end);
