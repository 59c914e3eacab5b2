CREATE TABLE status_translations (
	trans_id INTEGER NOT NULL PRIMARY KEY,
	status_id INTEGER,
	name VARCHAR(255),
	lang_id INTEGER
)
