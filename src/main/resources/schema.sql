CREATE TABLE IF NOT EXISTS db_record (
    group_id INT,
    block_id BIGINT,
    first_value BIGINT,
    second_value BIGINT,
    entry_id BIGINT,
    entry_ref BIGINT,
    entry_from BIGINT,
    entry_to BIGINT,
    entry_type INT,
    entry_name VARCHAR(48),
    entry_note VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS file_chunk (
    group_id INT,
    record_key BIGINT,
    group_key BIGINT,
    owner_id BIGINT,
    key_counter BIGINT,
    ref_counter BIGINT,
    group_position INT,
    entry_code BIGINT,
    entry_value BIGINT,
    entry_flags INT,
    entry_kind INT,
    status INT,
    version SMALLINT
);
