CREATE TABLE options_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	option_id INTEGER,
	lang_id INTEGER,
	name VARCHAR(255)
)
