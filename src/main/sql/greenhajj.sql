-- The bundled database, built into assets/db/greenhajj.sqlite by the build (sqlite3, run from
-- the project root). DatabaseHelper's DATABASE_VERSION is 3.
PRAGMA user_version=3;
CREATE TABLE menus (_id INTEGER PRIMARY KEY, title TEXT, picture BLOB, picture_name TEXT, pid INTEGER, published TEXT, lang TEXT, related_id INTEGER);
CREATE TABLE contents (_id INTEGER PRIMARY KEY, menu_id INTEGER, lang TEXT, content TEXT, gambar BLOB, video_url TEXT, related_id INTEGER);
CREATE TABLE languages (_id INTEGER PRIMARY KEY, kode TEXT, language TEXT);
CREATE TABLE menu_related (_id INTEGER PRIMARY KEY, menu_id_id INTEGER, menu_en_id INTEGER);

INSERT INTO languages VALUES (1,'id','Indonesia'),(2,'en','English');

INSERT INTO menus (_id,title,pid,published,lang,related_id) VALUES
	(1,'Bagian A',0,'Y','id',89),(2,'Bagian B',0,'Y','id',90),(3,'Bagian C',0,'Y','id',91),
	(89,'Section A',0,'Y','en',1),(90,'Section B',0,'Y','en',2),(91,'Section C',0,'Y','en',3),
	(4,'Panduan',1,'Y','id',94),(5,'Teks',1,'Y','id',95),(6,'Gambar',1,'Y','id',96),
	(7,'Video',1,'Y','id',97),(8,'Kosong',1,'Y','id',98),(9,'Draf',1,'N','id',0),
	(10,'Langkah',4,'Y','id',100),
	(94,'Guide',89,'Y','en',4),(95,'Text',89,'Y','en',5),(96,'Picture',89,'Y','en',6),
	(97,'Video',89,'Y','en',7),(98,'English only',89,'Y','en',8),(100,'Step',94,'Y','en',10);
UPDATE menus SET picture=readfile('src/main/res/drawable/menu_header.png'), picture_name='menu_header.png' WHERE _id=4;

INSERT INTO contents (_id,menu_id,lang,content,gambar,video_url,related_id) VALUES
	(1,5,'id','<p>Teks panduan.</p>',NULL,NULL,2),(2,95,'en','<p>Guide text.</p>',NULL,NULL,1),
	(3,6,'id','<p>Teks gambar.</p>',readfile('src/main/res/drawable/logo_a_left.png'),NULL,4),
	(4,96,'en','<p>Picture text.</p>',readfile('src/main/res/drawable/logo_a_left.png'),NULL,3),
	(5,7,'id','<p>Klip video.</p>',NULL,'http://127.0.0.1:8642/clips/clip.mp4',6),
	(6,97,'en','<p>Video clip.</p>',NULL,'http://127.0.0.1:8642/clips/clip.mp4',5),
	(7,10,'id','<p>Langkah pertama.</p>',readfile('src/main/res/drawable/logo_b_left.png'),NULL,8),
	(8,100,'en','<p>First step.</p>',NULL,NULL,7),(9,98,'en','<p>Only in English.</p>',NULL,NULL,0);

INSERT INTO menu_related (menu_id_id,menu_en_id) VALUES
	(1,89),(2,90),(3,91),(4,94),(5,95),(6,96),(7,97),(8,98),(10,100);
