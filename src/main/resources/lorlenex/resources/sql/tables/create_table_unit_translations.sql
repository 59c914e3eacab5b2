CREATE TABLE unit_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	unit_id INTEGER,
	name VARCHAR(255),
	lang_id INTEGER
)
